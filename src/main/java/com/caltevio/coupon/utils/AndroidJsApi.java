/*
 * Exposes three methods to page JavaScript through JavascriptInterface. logout clears stored
 * preferences and broadcasts a logged-out event, openUrlByAliBC opens a link through the Baichuan
 * trade SDK, and getToken returns the token read at construction. The first two post their work to
 * a Handler because bridge calls arrive on a background thread.
 */
package com.caltevio.coupon.utils;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import com.caltevio.coupon.utils.rxbus.RBLoginBean;
import com.caltevio.coupon.utils.rxbus.RxBus;

import java.util.HashMap;

/**
 * Android与js交互的接口
 */
public class AndroidJsApi {

    private Activity activity;
    /**
     * Bound to the looper of the thread that constructs this object, so construct it on the main
     * thread for posted work to run there.
     */
    private Handler handler = new Handler();
    /**
     * Read once in the constructor, so a later login or logout does not change what getToken
     * returns.
     */
    private String token="";

    public AndroidJsApi(Activity activity) {
        this.activity = activity;
        token= SpUtil.getString(activity,SpUtil.tokenId);
    }
    @JavascriptInterface
    public void logout() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SpUtil.cleanSharedPreference(activity);
                // Posting false tells RxBus subscribers the user is now logged out, only after the
                // preferences are cleared.
                RxBus.getInstance().post(new RBLoginBean(false));
            }
        });
    }

    @JavascriptInterface
    public void openUrlByAliBC(String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 与 TbDetailActivity 一样经百川打开链接
                AlibcShowParams alibcShowParams = new AlibcShowParams();
                alibcShowParams.setBackUrl("alisdk://");
                AlibcTrade.openByUrl(activity, "", url, null, new WebViewClient(), new WebChromeClient(), alibcShowParams, new AlibcTaokeParams("", "", ""), new HashMap<String, String>(), new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult tradeResult) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Only failure code -1 shows its message to the user; other codes produce
                        // no feedback.
                        if (code == -1) {
                            ToastUtils.showToast(msg);
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public String getToken() {
        return token;
    }
}
