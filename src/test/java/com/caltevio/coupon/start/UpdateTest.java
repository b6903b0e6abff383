/*
 * Robolectric tests of what MainActivity shows after start-up: the version dialog and its update
 * path (storage permission, download with a progress dialog, the install dialog, the
 * unknown-sources settings screen and the install intent), a forced update ending the process, and
 * the ad dialog that comes after the version dialog is cancelled. Before each test, setUp seeds
 * preferences and permissions and configures the stub server, and each test reaches MainActivity
 * through toMain. The dialog helper finds a showing DialogFragment of a given type, and tests use
 * it to wait for dialogs the app opens later. tearDown stops the server.
 */
package com.caltevio.coupon.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.caltevio.coupon.AppDriver;
import com.caltevio.coupon.R;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.ui.activity.MainActivity;
import com.caltevio.coupon.ui.activity.WebViewActivity;
import com.caltevio.coupon.ui.dialog.AdDialog;
import com.caltevio.coupon.ui.dialog.DiscernDialog;
import com.caltevio.coupon.ui.dialog.InstallApkDialog;
import com.caltevio.coupon.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.StubServer;

/** The main screen's dialogs after the start: update (download and install) and the ad. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Runs before each test and before any activity exists, so the seeded preference, the
     * phone-state grant and the server's "start_img" entry are all in place when the app starts.
     */
    @Before
    public void notFirstRun() {
        SpUtil.putString(RuntimeEnvironment.getApplication(), SpUtil.firstApp, "false");
        // Only the phone-state permission is granted here, so the update test can expect storage
        // to be the last permission the app requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        StubServer.start().version("start_img", "false");
    }

    /**
     * The server reached through StubServer.start() is stopped after every test, so the next setUp
     * configures a server without this test's changes to its versions.
     */
    @After
    public void freshServer() {
        StubServer.start().stop();
    }

    @Test
    public void updateDownloadsTheApkAndInstallsItThroughTheFileProvider() throws Exception {
        FragmentActivity main = toMain();
        Dialog version = ShadowDialog.getLatestDialog();
        assertEquals("1.1.0", ((TextView) version.findViewById(R.id.tv_version)).getText().toString());
        LinearLayout lines = version.findViewById(R.id.dialog_ll);
        // The version dialog puts each note line in its own child view, and the check below reads
        // the one at index 1.
        assertEquals(3, lines.getChildCount());
        assertEquals("2.优化搜索体验", ((TextView) lines.getChildAt(1)).getText().toString());

        version.findViewById(R.id.btn_ensure).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.requestedPermissions[0]);
        // The grant is recorded in the shadow application before the result is delivered, so any
        // later permission check by the app agrees with the grant passed in the result.
        grantStorage();
        // The grant array is paired with the request as the app made it; only its first permission
        // is asserted above.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The download completes off the main thread, so the test polls with AppDriver.idleUntil,
        // whose boolean tells whether the install dialog came up before it gave up.
        assertTrue(AppDriver.idleUntil(() -> dialog(main, InstallApkDialog.class) != null));
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());

        dialog(main, InstallApkDialog.class).getDialog().findViewById(R.id.dialog_intall_sure).performClick();
        // The install button sends the user to the per-app unknown-sources settings screen,
        // started for a result.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // Allowed there; the settings screen gives no result, as Android's does.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        // The result is RESULT_CANCELED, yet the install still follows, so the app checks
        // canRequestPackageInstalls again rather than trusting the result code.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // The install intent is read from the application's shadow.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content URI under the app's provider authority, with
        // "download" as the path segment for the file in the external Download directory.
        assertEquals("content://com.caltevio.coupon.provider/download/coupon-1.1.0.apk", install.getData().toString());
        byte[] apk = Files.readAllBytes(new File(main.getExternalFilesDir("Download"), "coupon-1.1.0.apk").toPath());
        // An APK is a ZIP archive, so a complete download starts with the ZIP signature "PK".
        assertEquals("PK", new String(apk, 0, 2, "US-ASCII"));
    }

    @Test
    public void cancelledDownloadStops() throws Exception {
        FragmentActivity main = toMain();
        // Storage is granted before the tap, so the confirm button goes straight to the download
        // with no permission request in between.
        grantStorage();
        StubServer server = StubServer.start();
        ProgressDialog progress;
        // The server keeps the download back while it is held, so the cancel comes first.
        synchronized (server) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
            progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            progress.getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
            // Idling inside the lock lets the cancel's main-thread work run before the server is
            // released.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        File apk = new File(main.getExternalFilesDir("Download"), "coupon-1.1.0.apk");
        // The answer has come once the file is made; a download that went on would have ended half a second later.
        assertTrue(AppDriver.idleUntil(apk::exists));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // No install dialog appears even after the extra half second, so the cancelled download
        // never reached its completion path.
        assertNull(dialog(main, InstallApkDialog.class));
        // The file exists but is empty, so no APK bytes were written after the cancel.
        assertEquals(0, apk.length());
    }

    @Test
    public void failedDownloadIsNotInstalled() {
        FragmentActivity main = toMain();
        grantStorage();
        // The server has gone on to another package, so the offered one is not found.
        StubServer.start().version("up_version",
                "{\"force\":0,\"version\":\"1.2.0\",\"instruction\":\"新版本\",\"apk\":\"coupon-1.2.0.apk\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // toastIs serves as the wait for the failure toast; after it, the progress dialog must be
        // closed and no install dialog may be showing.
        assertTrue(AppDriver.toastIs("下载失败"));
        assertFalse(progress.isShowing());
        assertNull(dialog(main, InstallApkDialog.class));
    }

    @Test
    public void forcedUpdateClosesTheApp() {
        // The forced flag is set before toMain so that the version dialog MainActivity shows is
        // the forced one.
        StubServer.start().version("up_version",
                "{\"force\":1,\"version\":\"1.1.0\",\"instruction\":\"必须更新\",\"apk\":\"coupon-1.1.0.apk\"}");
        toMain();
        SecurityManager before = System.getSecurityManager();
        // Every permission check passes, and only System.exit throws, so the exit surfaces as a
        // SecurityException whose message carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick();
            assertEquals("请更新App", ShadowToast.getTextOfLatestToast());
            // The exit must come within 300 ms of main-looper time after the cancel; if the idle
            // returns normally, the app kept running and the test fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            fail("the app went on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored whether or not the exit happened, so later tests
            // run without the exit trap.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void adDialogShowsTheServersImageAndItsLinkOpensThePage() {
        FragmentActivity main = toMain();
        // Cancelling the version dialog is what brings up the ad dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AdDialog ad = dialog(main, AdDialog.class);
        ImageView image = ad.getDialog().findViewById(R.id.dialog_ad_im);
        // The image arrives from the server asynchronously, so the test waits until a bitmap is
        // set on the view.
        assertTrue(AppDriver.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable));
        // The height is derived from the width in a 600:800 ratio with integer division; a width
        // of 600 px gives 800, and a width of 300 gives 400.
        assertEquals(image.getLayoutParams().width * 800 / 600, image.getLayoutParams().height);

        image.performClick();
        Intent page = AppDriver.nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Tapping the image opens WebViewActivity with the notice page's URL in its "url" extra.
        assertEquals(Container.notice, page.getStringExtra("url"));
    }

    @Test
    public void closingTheAdGoesOnToTheClipboardCheck() {
        FragmentActivity main = toMain();
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "纸巾"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While the ad dialog is up, the clipboard dialog is held back.
        assertNull(dialog(main, DiscernDialog.class));
        dialog(main, AdDialog.class).getDialog().findViewById(R.id.dialog_ad_close).performClick();
        // Closing the ad is what starts the clipboard check, and its dialog shows once the looper
        // has run.
        assertTrue(AppDriver.idleUntil(() -> dialog(main, DiscernDialog.class) != null));
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the type whose dialog exists and is showing; a fragment
        // whose dialog was dismissed but is still in the manager does not count, and null means
        // none is showing.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** From the launcher intent to MainActivity, its version dialog showing. */
    private static FragmentActivity toMain() {
        // AppDriver.launch starts the app's entry point, and the first intent it starts must
        // target MainActivity; that same intent is then used to start MainActivity.
        AppDriver.launch();
        Intent main = AppDriver.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        FragmentActivity activity = (FragmentActivity) AppDriver.start(main);
        // Callers take ShadowDialog.getLatestDialog() to be the version dialog from here on, so a
        // dialog must already exist when MainActivity is up.
        assertNotNull(ShadowDialog.getLatestDialog());
        return activity;
    }
}
