// Stand-in for Alibaba Baichuan's trade SDK, which no registry serves: openByUrl hands the link to Android
// as a VIEW intent (the shop's app or a browser takes it) and answers through the callback.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {

    /**
     * Opens url outside the app. The web view arguments, show/taoke params and track params are not
     * used: no page is shown inside the app. onTradeSuccess means the link was handed over;
     * onFailure(-1, msg) means no app can open it.
     */
    public static void openByUrl(Activity activity, String identity, String url, WebView webView,
                                 WebViewClient webViewClient, WebChromeClient webChromeClient,
                                 AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                 Map<String, String> trackParams, AlibcTradeCallback callback) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            callback.onFailure(-1, "没有可以打开该链接的应用");
            return;
        }
        callback.onTradeSuccess(new AlibcTradeResult());
    }
}
