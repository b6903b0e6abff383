/*
 * Drives the launch screen under Robolectric against StubServer: the version answer passed to
 * MainActivity as versionBean, the start image with its countdown and link, the fallbacks when the
 * image or the answer is missing or unreadable, and the first-run dialog. Each test sets answers
 * through StubServer.version before launching. toMain follows the launcher through to a running
 * MainActivity, and a first run shows FirstAppDialog until its confirm stores firstApp as false.
 */
package com.caltevio.coupon.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.caltevio.coupon.AppDriver;
import com.caltevio.coupon.R;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.ui.activity.MainActivity;
import com.caltevio.coupon.ui.activity.SearchActivity;
import com.caltevio.coupon.ui.activity.WebViewActivity;
import com.caltevio.coupon.ui.dialog.FirstAppDialog;
import com.caltevio.coupon.ui.fragment.GuessLikeFragment;
import com.caltevio.coupon.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The start: version check, start image, first run. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void freshServer() {
        // The next test gets the data file's answers again.
        StubServer.start().stop();
    }

    @Test
    public void startImageCountsDownAndItsTapOpensItsLinkAboveMain() {
        Activity launch = AppDriver.launch();
        View adv = launch.findViewById(R.id.at_main_adv);
        // The advert layer becomes visible only after the answer arrives, with its counter
        // starting at 3.
        assertTrue(AppDriver.idleUntil(() -> adv.getVisibility() == View.VISIBLE));
        assertEquals("3", ((TextView) adv.findViewById(R.id.layout_advertising_time)).getText().toString());
        ImageView image = adv.findViewById(R.id.layout_advertising_img);
        assertTrue(AppDriver.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable));

        image.performClick();
        // Most recent first: the link's screen was started after (above) MainActivity.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), link.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from tab 0.
        assertEquals(0, link.getIntExtra("check", -1));
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // versionBean is present because the version answer was read.
        assertNotNull(main.getParcelableExtra("versionBean"));
        // The launch screen finishes once it has handed over.
        assertTrue(launch.isFinishing());
    }

    @Test
    public void withoutStartImageMainOpensAtOnce() {
        // No image, an answer without the field, and an image without a number of seconds.
        for (String startImg : new String[]{"false", "null", "{\"color\":\"ff6a5b\",\"duration\":\"\",\"click_url\":\"\"}"}) {
            // start_img is set on a fresh server each round before launching.
            StubServer.start().version("start_img", startImg);
            Activity launch = AppDriver.launch();
            // With no image or no number of seconds, MainActivity starts without a countdown.
            Intent main = AppDriver.nextStarted();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertNotNull(main.getParcelableExtra("versionBean"));
            assertEquals(View.GONE, launch.findViewById(R.id.at_main_adv).getVisibility());
        }
    }

    @Test
    public void failedVersionCheckGoesOnToMain() {
        // An answer the app cannot read goes on as no answer does.
        StubServer.start().version("up_version", "\"1.1.0\"");
        AppDriver.launch();
        // An unreadable up_version answer still leads to MainActivity, only without versionBean.
        assertNull(AppDriver.started(MainActivity.class).getParcelableExtra("versionBean"));
        // With the server stopped the check gets no answer at all; the package manager's launcher
        // intent starts the launch screen as a user's tap would.
        StubServer.start().stop();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        AppDriver.start(launcher);
        Intent main = AppDriver.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(main.getParcelableExtra("versionBean"));
        // The network toast is checked only for the no-answer case.
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstRunAsksOnceThenShowsTheTabs() {
        // The home tab asks for it; granted, it asks no more.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        FragmentActivity main = toMain();
        // FirstAppDialog is added with an empty tag, so it is found by the empty string.
        FirstAppDialog dialog = (FirstAppDialog) main.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(dialog.getDialog().isShowing());
        // The home fragment is not added while the dialog is open.
        assertNull(main.getSupportFragmentManager().findFragmentByTag(GuessLikeFragment.class.getSimpleName()));
        TextView content = dialog.getDialog().findViewById(R.id.dialog_frist_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // The dialog text holds two links, the first opening Container.yonghuxieyi and the second
        // Container.yinsizhengce, each in WebViewActivity.
        assertEquals(2, links.length);
        links[0].onClick(content);
        assertWebPage(Container.yonghuxieyi);
        links[1].onClick(content);
        assertWebPage(Container.yinsizhengce);

        dialog.getDialog().findViewById(R.id.dialog_first_sure).performClick();
        // Confirming stores firstApp as the string false; idling then lets GuessLikeFragment,
        // tagged with its simple class name, be added.
        assertEquals("false", SpUtil.getString(main, SpUtil.firstApp));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(GuessLikeFragment.class.getSimpleName()));

        FragmentActivity again = toMain();
        shadowOf(Looper.getMainLooper()).idle();
        // The second launch reads the stored flag and adds no FirstAppDialog.
        assertFalse(again.getSupportFragmentManager().findFragmentByTag("") instanceof FirstAppDialog);
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag(GuessLikeFragment.class.getSimpleName()));
    }

    private static void assertWebPage(String url) {
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Pops the next started intent, so each call checks the page opened by the link clicked
        // just before it.
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("url"));
    }

    /** From the launcher intent through the start image's countdown to MainActivity. */
    private static FragmentActivity toMain() {
        AppDriver.launch();
        Intent main = AppDriver.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The intent the launch screen started is run as a real MainActivity.
        return (FragmentActivity) AppDriver.start(main);
    }
}
