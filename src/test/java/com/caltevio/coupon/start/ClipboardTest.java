/*
 * Checks that MainActivity, on return from the background, reads the clipboard, looks the text up
 * on StubServer and shows DiscernDialog: goods text opens the detail screen of its shop, plain
 * words open SearchActivity on the chosen tab. backWith runs the whole path of launch, a first
 * idle with no dialog, background, copy and return. The setup switches off the start image, update
 * check and ad dialog on the server so that only DiscernDialog can appear. The last test leaves
 * while the lookup is held back and checks that nothing reaches the main thread's exception
 * handler.
 */
package com.caltevio.coupon.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.caltevio.coupon.AppDriver;
import com.caltevio.coupon.R;
import com.caltevio.coupon.ui.activity.JDGoodsDetailActivity;
import com.caltevio.coupon.ui.activity.MainActivity;
import com.caltevio.coupon.ui.activity.SearchActivity;
import com.caltevio.coupon.ui.activity.TbDetailActivity;
import com.caltevio.coupon.ui.dialog.DiscernDialog;
import com.caltevio.coupon.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Clipboard recognition when the app comes back from the background. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {

    private ClipboardManager clipboard;

    @Before
    public void mainWithoutDialogs() {
        SpUtil.putString(RuntimeEnvironment.getApplication(), SpUtil.firstApp, "false");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        StubServer server = StubServer.start();
        // With start_img and up_version false and ad_dialog null, no other dialog can cover the
        // one under test.
        server.version("start_img", "false");
        server.version("up_version", "false");
        server.version("ad_dialog", "null");
        clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @After
    public void freshServer() {
        // Starting and stopping a server here leaves the next test without this test's answers.
        StubServer.start().stop();
    }

    @Test
    public void copiedGoodsOpenTheDetailScreenOfTheirShop() {
        // The title inside the brackets becomes the dialog content, and the number in the link's
        // path, 1000003, becomes the detail screen's item id.
        DiscernDialog dialog = backWith("【真无线蓝牙耳机入耳式游戏低延迟】\n复制这条信息，打开App查看：http://localhost/buy/1000003.html");
        assertEquals("真无线蓝牙耳机入耳式游戏低延迟", text(dialog, R.id.dialog_discern_content));
        assertEquals("购买立省20元", text(dialog, R.id.dialog_discern_sure));
        ImageView image = dialog.getDialog().findViewById(R.id.dialog_discern_img);
        // The goods image loads asynchronously and is a BitmapDrawable once it has arrived.
        assertTrue(AppDriver.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable));

        dialog.getDialog().findViewById(R.id.dialog_discern_sure).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JDGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1000003", detail.getStringExtra(TbDetailActivity.ITEM_ID));
        // Acting on the dialog clears the clipboard.
        assertNull(clipboard.getPrimaryClip());
    }

    @Test
    public void copiedWordsSearchOnTheChosenShopsTab() {
        DiscernDialog dialog = backWith("纸巾");
        assertEquals("纸巾", text(dialog, R.id.dialog_discern_searchContent));

        // searchjd opens SearchActivity with the copied words and pager index 1.
        dialog.getDialog().findViewById(R.id.dialog_discern_searchjd).performClick();
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNull(clipboard.getPrimaryClip());
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        SearchActivity screen = (SearchActivity) AppDriver.start(search);
        assertEquals("纸巾", ((TextView) screen.findViewById(R.id.at_search_ET)).getText().toString());
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.at_search_viewpager)).getCurrentItem());
    }

    @Test
    public void leavingBeforeTheAnswerLooksTheClipUpAgainOnTheNextReturn() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A second of idling lets the first check, with an empty clipboard, finish before the app
        // goes to the background.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        main.pause().stop();
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "纸巾"));
        StubServer server = StubServer.start();
        Throwable[] crash = new Throwable[1];
        // The previous handler is saved so the finally block can put it back for later tests.
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        // On a device an exception that reaches the main thread's handler ends the app.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // The server keeps the lookup's answer back while it is held, so the user leaves again first.
            synchronized (server) {
                main.restart().resume();
                shadowOf(Looper.getMainLooper()).idle(); // the check posted at the restart asks the server
                main.pause().stop();
            }
            // Half a second lets the released server answer after the user has left; idling then
            // runs any callback the answer posted.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
        // An exception from that late callback would have been caught into crash[0].
        assertNull(crash[0]);

        main.restart().resume();
        // The late answer did not use up the clip, so the next return looks it up again and shows
        // the dialog.
        assertTrue(AppDriver.idleUntil(() -> shown(main.get()) != null));
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    /** Launches the app to MainActivity, copies the text while it is in the background and brings it back. */
    private DiscernDialog backWith(String text) {
        AppDriver.launch();
        Intent intent = AppDriver.nextStarted();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // With an empty clipboard, a second of idling shows no dialog.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(shown(main.get()));

        main.pause().stop();
        // The copy happens between stop and restart, so only the return can see it.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        main.restart().resume();
        DiscernDialog[] dialog = new DiscernDialog[1];
        assertTrue(AppDriver.idleUntil(() -> (dialog[0] = shown(main.get())) != null));
        return dialog[0];
    }

    private static DiscernDialog shown(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A DiscernDialog counts only while its dialog is showing; otherwise the loop goes on
            // and null is returned.
            if (fragment instanceof DiscernDialog && ((DiscernDialog) fragment).getDialog().isShowing()) {
                return (DiscernDialog) fragment;
            }
        }
        return null;
    }
}
