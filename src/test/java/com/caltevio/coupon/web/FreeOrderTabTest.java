/*
 * Robolectric tests of MainActivity's fourth tab, which hosts a WebView page. They check the URL
 * it loads, the request header with the token from preferences, the JS bridge object, that the tab
 * is hidden rather than removed on a tab switch, and the page's file chooser: its camera intent,
 * its result, and a cancel when the camera permission is refused. mainOnFreeOrderTab prepares the
 * server and preferences and selects the tab. showFileChooser triggers the WebChromeClient's file
 * chooser and returns the activity it started for a result.
 */
package com.caltevio.coupon.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

import stubserver.StubServer;

/** MainActivity's fourth tab: the free-order page, with the signed-in user's token, the JS bridge and the file chooser. */
@RunWith(RobolectricTestRunner.class)
public class FreeOrderTabTest {

    @Test
    public void fourthTabShowsTheFreeOrderPage() {
        MainActivity main = mainOnFreeOrderTab();
        // The fragment is found by a tag equal to its class's simple name, so the app must add it
        // under that tag.
        FreeOrderFragement tab = (FreeOrderFragement) main.getSupportFragmentManager().findFragmentByTag(FreeOrderFragement.class.getSimpleName());
        assertTrue(tab.isVisible());
        ShadowWebView web = shadowOf((WebView) tab.getView().findViewById(R.id.at_webView_web));
        assertEquals(Container.freeOrder, web.getLastLoadedUrl());
        // The token from preferences goes out as the "tokenid" header and is the only extra header
        // on the load.
        assertEquals(Collections.singletonMap("tokenid", "demo-token-10001"), web.getLastAdditionalHttpHeaders());
        assertTrue(web.getJavascriptInterface("androidJsApi") instanceof AndroidJsApi);

        main.findViewById(R.id.atma_rb_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Switching tabs hides the fragment instead of removing it, so the page keeps its state.
        assertTrue(tab.isHidden());
    }

    @Test
    public void fileInputGetsTheFirstCamerasShotAndACancelWhenRefused() {
        // With all three permissions granted, the first file chooser opens directly with no
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Two camera apps are registered, and the chooser's first initial intent is the capture
        // intent for the first of them.
        AppDriver.cameras("com.example.camera", "com.example.camera2");
        MainActivity main = mainOnFreeOrderTab();
        WebView webView = main.getSupportFragmentManager().findFragmentByTag(FreeOrderFragement.class.getSimpleName())
                .getView().findViewById(R.id.at_webView_web);
        // A one-slot holder lets the callback lambda store the Uri array the page would receive; a
        // null in the slot means the page got a cancel.
        Uri[][] chosen = new Uri[1][];
        ShadowActivity.IntentForResult chooser = showFileChooser(main, webView, chosen);
        Intent capture = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // A photo taken with the first of the two cameras: no data, the camera wrote to its EXTRA_OUTPUT.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        // The result is the URI the capture intent passed as EXTRA_OUTPUT, not anything taken from
        // result data.
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), chosen[0][0]);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // The slot is set to an empty array so that a null afterwards can only come from the
        // callback.
        chosen[0] = new Uri[0];
        // With the camera refused, the chooser first requests permissions, which the shadow
        // records as an activity started for a result; its request code is answered next.
        ShadowActivity.IntentForResult ask = showFileChooser(main, webView, chosen);
        main.onRequestPermissionsResult(ask.requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(chosen[0]); // answered as a cancel, so the page can choose again
    }

    /** MainActivity of the signed-in user, on its fourth tab. */
    private static MainActivity mainOnFreeOrderTab() {
        StubServer.start();
        SpUtil.putString(RuntimeEnvironment.getApplication(), SpUtil.firstApp, "false");
        SpUtil.putString(RuntimeEnvironment.getApplication(), SpUtil.tokenId, "demo-token-10001");
        // The server is up and the token seeded before MainActivity starts, so the tab's first
        // load already carries the token.
        MainActivity main = (MainActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.atma_rb_4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static ShadowActivity.IntentForResult showFileChooser(MainActivity main, WebView webView, Uri[][] chosen) {
        // The chooser is invoked on the WebView's own chrome client, as a page's file input would;
        // the callback stores the chosen URIs in the holder's single slot.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> chosen[0] = uris, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns whatever the chooser started for a result: the chooser intent itself, or the
        // permission request when one is needed.
        return shadowOf(main).getNextStartedActivityForResult();
    }
}
