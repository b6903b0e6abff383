// Stand-in for Alibaba Baichuan's trade SDK, which no registry serves: the init callback the app implements.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
