package com.caltevio.coupon.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.caltevio.coupon.AppDriver;
import com.caltevio.coupon.R;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.ui.activity.MainActivity;
import com.caltevio.coupon.ui.fragment.FreeOrderFragement;
import com.caltevio.coupon.utils.AndroidJsApi;
import com.caltevio.coupon.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

import stubserver.StubServer;

/** MainActivity's fourth tab: the free-order page, with the signed-in user's token and the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class FreeOrderTabTest {

    @Test
    public void fourthTabShowsTheFreeOrderPage() {
        StubServer.start();
        SpUtil.putString(RuntimeEnvironment.getApplication(), SpUtil.firstApp, "false");
        SpUtil.putString(RuntimeEnvironment.getApplication(), SpUtil.tokenId, "demo-token-10001");
        MainActivity main = (MainActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.atma_rb_4).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        FreeOrderFragement tab = (FreeOrderFragement) main.getSupportFragmentManager().findFragmentByTag(FreeOrderFragement.class.getSimpleName());
        assertTrue(tab.isVisible());
        ShadowWebView web = shadowOf((WebView) tab.getView().findViewById(R.id.at_webView_web));
        assertEquals(Container.freeOrder, web.getLastLoadedUrl());
        assertEquals(Collections.singletonMap("tokenid", "demo-token-10001"), web.getLastAdditionalHttpHeaders());
        assertTrue(web.getJavascriptInterface("androidJsApi") instanceof AndroidJsApi);

        main.findViewById(R.id.atma_rb_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab.isHidden());
    }
}
