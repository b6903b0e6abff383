// Stand-in for JD's Kepler SDK, which no registry serves: init reports success, and openAppWebViewPage
// hands the link to Android as a VIEW intent (the shop's app or a browser takes it).
package com.kepler.jd.login;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {

    /** Status for a link handed over; the app closes its loading overlay on any status but 1. */
    private static final int STATUS_OPENED = 0;
    /** Status for "no app can open the link"; the app asks the user to install the shop's app. */
    private static final int STATUS_NO_APP = 3;

    private static final KeplerApiManager INSTANCE = new KeplerApiManager();

    /** Nothing to set up here: reports success at once. */
    public static void asyncInitSdk(Application application, String appKey, String appSecret, AsyncInitListener listener) {
        listener.onSuccess();
    }

    public static KeplerApiManager getWebViewService() {
        return INSTANCE;
    }

    public void openAppWebViewPage(Context context, String url, KeplerAttachParameter parameter, OpenAppAction action) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            action.onStatus(STATUS_NO_APP, url);
            return;
        }
        action.onStatus(STATUS_OPENED, url);
    }
}
