package com.caltevio.coupon.utils;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.caltevio.coupon.utils.rxbus.RBLoginBean;
import com.caltevio.coupon.utils.rxbus.RxBus;

/**
 * Android与js交互的接口
 */
public class AndroidJsApi {

    private Activity activity;
    private Handler handler = new Handler();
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
                RxBus.getInstance().post(new RBLoginBean(false));
            }
        });
    }

    @JavascriptInterface
    public void openUrlByAliBC(String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @JavascriptInterface
    public String getToken() {
        return token;
    }
}
