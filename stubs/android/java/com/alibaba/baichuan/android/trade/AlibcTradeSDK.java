// Stand-in for Alibaba Baichuan's trade SDK, which no registry serves: only the init call the app makes.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {

    /** Nothing to set up here: reports success at once. */
    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        callback.onSuccess();
    }
}
