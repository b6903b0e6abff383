/*
 * Drives WebViewActivity under Robolectric against the local StubServer, with stored preferences
 * set to a signed-in user holding TOKEN. Each test opens the activity through open(), which puts
 * the page address in the "url" extra and starts it with AppDriver. The test then reaches the
 * WebView's shadow to read what was loaded and to call the clients the activity installed. Pages
 * are fetched over real HTTP with fetch(), using the headers the activity gave the WebView, so the
 * assertions rest on what the stub server serves. The file-chooser tests go through
 * feedbackWithCamera and showFileChooser, which store the Uri[] the page would receive in a
 * one-slot array.
 */
package com.caltevio.coupon.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.caltevio.coupon.AppDriver;
import com.caltevio.coupon.R;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.ui.activity.LoginOrRegisterActivity;
import com.caltevio.coupon.ui.activity.WebViewActivity;
import com.caltevio.coupon.utils.AndroidJsApi;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.utils.rxbus.RBLoginBean;
import com.caltevio.coupon.utils.rxbus.RxBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** WebViewActivity: the page with the token header and its title, the JS bridge, links in pages, the file chooser. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Stored as the tokenId preference in setUp; the tests expect this exact value back as the
     * tokenid header and from the JS bridge's getToken.
     */
    private static final String TOKEN = "demo-token-10001";

    @Before
    public void setUp() {
        // Started before every test because pages are fetched from it over HTTP.
        StubServer.start();
        SpUtil.putString(RuntimeEnvironment.getApplication(), SpUtil.firstApp, "false");
        // Every test starts signed in; a test that needs the signed-out case overwrites tokenId
        // itself, as the second test does with "".
        SpUtil.putString(RuntimeEnvironment.getApplication(), SpUtil.tokenId, TOKEN);
    }

    @Test
    public void loadsThePageWithTheTokenAndShowsItsTitle() throws Exception {
        WebViewActivity activity = open(Container.helpNovice);
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.at_webView_web));
        assertEquals(Container.helpNovice, web.getLastLoadedUrl());
        // The header map must hold exactly one entry, keyed "tokenid", so no other header is sent
        // with the page request.
        assertEquals(Collections.singletonMap("tokenid", TOKEN), web.getLastAdditionalHttpHeaders());

        // What the WebView does with it: fetch the page with those headers, report its title, finish the load.
        String page = fetch(web.getLastLoadedUrl(), web.getLastAdditionalHttpHeaders());
        assertTrue(page.contains("你好，省钱小能手"));
        // find() takes the first match; ".*" does not cross line breaks, so the title must sit on
        // one line of the served page.
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(page);
        assertTrue(title.find());
        // Robolectric's WebView renders nothing, so the test plays the title callback and the
        // page-load callbacks by hand and reads the title view only after both have run.
        web.getWebChromeClient().onReceivedTitle((WebView) activity.findViewById(R.id.at_webView_web), title.group(1));
        web.performSuccessfulPageLoadClientCallbacks();
        assertEquals("新手帮助", ((TextView) activity.findViewById(R.id.at_webview_title)).getText().toString());
    }

    @Test
    public void signedOutSendsNoTokenVideoHidesTheBarNoUrlCloses() throws Exception {
        SpUtil.putString(RuntimeEnvironment.getApplication(), SpUtil.tokenId, "");
        WebViewActivity activity = open(Container.serverUrl + "download/clip.mp4");
        // Signed out, the activity sends no headers at all rather than an empty tokenid.
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.at_webView_web)).getLastAdditionalHttpHeaders().isEmpty());
        // The address ends in .mp4, and for it the action bar is expected to be GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.at_webview_actionbar).getVisibility());

        // An Intent with no "url" extra: the activity must finish at once and show the "url为空"
        // toast.
        Activity noUrl = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class));
        assertTrue(noUrl.isFinishing());
        assertEquals("url为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jsBridgeGivesTheTokenOpensBaichuanLinksAndLogsOut() {
        WebViewActivity activity = open(Container.notice);
        // The bridge object is fetched by the name "androidJsApi", the name page scripts use to
        // call it.
        AndroidJsApi api = (AndroidJsApi) shadowOf((WebView) activity.findViewById(R.id.at_webView_web))
                .getJavascriptInterface("androidJsApi");
        assertEquals(TOKEN, api.getToken());

        String buy = Container.serverUrl + "buy/6100001.html";
        api.openUrlByAliBC(buy);
        Intent opened = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(buy, opened.getDataString());

        List<RBLoginBean> events = new ArrayList<>();
        // Subscribed before logout() so the posted login event is not missed.
        RxBus.getInstance().toObserverable(RBLoginBean.class).subscribe(events::add);
        api.logout();
        // Runs the work posted to the main looper, so the event has been delivered before it is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        // Logging out must leave the stored token as "", the signed-out value used in the second
        // test.
        assertEquals("", SpUtil.getString(activity, SpUtil.tokenId));
    }

    @Test
    public void linksInsidePagesOpenScreensAndShopApps() throws Exception {
        WebViewActivity activity = open(Container.helpNovice);
        WebView webView = activity.findViewById(R.id.at_webView_web);
        ShadowWebView web = shadowOf(webView);
        Matcher link = Pattern.compile("href=\"(ttmg://[^\"]+)\"").matcher(fetch(Container.helpNovice, web.getLastAdditionalHttpHeaders()));
        int links = 0;
        while (link.find()) {
            assertTrue(link.group(1), web.getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1)));
            // getNextStartedActivity also removes the intent it returns, so each loop pass checks
            // the intent of its own link.
            assertTrue(link.group(1), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
            links++;
        }
        assertEquals(3, links);

        // A shop scheme that is not http must go to the system as a BROWSABLE intent whose data is
        // the link itself.
        String shop = "taobao://item.taobao.com/item.htm?id=6100001";
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, shop));
        Intent app = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse(shop), app.getData());
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));
        // An ordinary page address returns false, so the WebView loads it in place.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(webView, Container.fqa));

        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "ttmg://close"));
        assertTrue(activity.isFinishing());
        WebViewActivity other = open(Container.helpNovice);
        assertTrue(shadowOf((WebView) other.findViewById(R.id.at_webView_web)).getWebViewClient()
                .shouldOverrideUrlLoading((WebView) other.findViewById(R.id.at_webView_web), "ttmg://login"));
        assertEquals(LoginOrRegisterActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    @Test
    public void fileChooserOffersCameraAndGalleryAndReturnsThePick() {
        WebViewActivity activity = feedbackWithCamera();
        Uri[][] chosen = new Uri[1][];
        ShadowActivity.IntentForResult chooser = showFileChooser(activity, chosen);
        // The same chooser intent is later passed to receiveResult, which routes the result back
        // under this request code.
        assertEquals(129, chooser.requestCode);
        // The chooser wraps the gallery pick as EXTRA_INTENT and puts the camera captures in
        // EXTRA_INITIAL_INTENTS; index 0 is the first of the two cameras from feedbackWithCamera.
        Intent gallery = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        Intent capture = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("com.example.camera", capture.getPackage());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A result with data: the picked Uri must arrive as the only element of the array given to
        // the page.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, chosen[0][0]);
    }

    @Test
    public void fileChooserCameraShotCancelAndRefusedPermissions() {
        WebViewActivity activity = feedbackWithCamera();
        Uri[][] chosen = new Uri[1][];
        ShadowActivity.IntentForResult chooser = showFileChooser(activity, chosen);
        Intent capture = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // A photo taken with the first of the two cameras: no data, the camera wrote to its EXTRA_OUTPUT.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        // RESULT_OK with null data stands for a camera shot, so the page must get the EXTRA_OUTPUT
        // Uri of the first capture intent.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(output, chosen[0][0]);

        chooser = showFileChooser(activity, chosen);
        // A cancel must answer the page's callback with null; otherwise the page could not open
        // the chooser again.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // Filled with an empty array first, so the null asserted below proves the callback really
        // ran.
        chosen[0] = new Uri[0];
        // With the camera permission missing, what is started for result is the permission
        // request. The test replays its request code with storage granted and camera denied.
        ShadowActivity.IntentForResult ask = showFileChooser(activity, chosen);
        activity.onRequestPermissionsResult(ask.requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("请给相机和文件权限", ShadowToast.getTextOfLatestToast());
        assertNull(chosen[0]); // answered as a cancel, so the page can choose again
    }

    /** The feedback page, with storage and camera allowed and two camera apps on the device. */
    private static WebViewActivity feedbackWithCamera() {
        // Both permissions are granted so the chooser opens directly instead of asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AppDriver.cameras("com.example.camera", "com.example.camera2");
        return open(Container.feedback);
    }

    private static ShadowActivity.IntentForResult showFileChooser(WebViewActivity activity, Uri[][] chosen) {
        WebView webView = activity.findViewById(R.id.at_webView_web);
        // The FileChooserParams argument is null; the lambda stores whatever array the activity
        // hands back, null included.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> chosen[0] = uris, null);
        // The chooser is started from posted work, so the looper must be idled before the started
        // intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static WebViewActivity open(String url) {
        return (WebViewActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url));
    }

    private static String fetch(String url, Map<String, String> headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each header becomes a request property; an empty map sends none, as in the signed-out
        // case.
        headers.forEach(connection::setRequestProperty);
        try (InputStream in = connection.getInputStream()) {
            // Read as UTF-8 because the pages contain Chinese text that the assertions match.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
