/*
 * Drives ToSelectActivity.toChangedActivity with link strings under Robolectric and checks which
 * activity each link starts and which extras it carries. Every routing check goes through route,
 * which calls the router, pops the next started intent from the shadow application and compares
 * its component class, so each call consumes one started intent. The last test checks that the
 * mini-program link reaches WeChat's SDK log and that unknown, foreign-scheme and empty links
 * start nothing.
 */
package com.caltevio.coupon.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.pdd.ui.activity.PddGoodsDetailActivity;
import com.caltevio.coupon.ui.activity.JDGoodsDetailActivity;
import com.caltevio.coupon.ui.activity.LoginOrRegisterActivity;
import com.caltevio.coupon.ui.activity.OrderActivity;
import com.caltevio.coupon.ui.activity.SearchActivity;
import com.caltevio.coupon.ui.activity.TbDetailActivity;
import com.caltevio.coupon.ui.activity.WebViewActivity;
import com.caltevio.coupon.utils.ToSelectActivity;
import com.caltevio.coupon.vph.ui.activity.VphGoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** ToSelectActivity.toChangedActivity: the links of banners, tabs, ads and pages, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRoutesTest {

    /**
     * A plain Activity, built through setup, serves only as the Context the router starts screens
     * from; the starts are read back from the shadow application.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void linksOpenTheirScreens() {
        // Each row is link, expected screen, extra key and expected value, and a null key skips
        // the extra check. The search check runs 0 to 3 and the order platform 1 to 4, with jd and
        // pdd in different places: jdsearch is 1 and pddsearch 2, but pddorderlist is 2 and
        // jdorderlist 3.
        Object[][] routes = {
                {Container.fqa, WebViewActivity.class, "url", Container.fqa},
                {"ttmg://tbsearch", SearchActivity.class, "check", 0},
                {"ttmg://jdsearch", SearchActivity.class, "check", 1},
                {"ttmg://pddsearch", SearchActivity.class, "check", 2},
                {"ttmg://vphsearch", SearchActivity.class, "check", 3},
                {"ttmg://tborderlist", OrderActivity.class, "platform", 1},
                {"ttmg://pddorderlist", OrderActivity.class, "platform", 2},
                {"ttmg://jdorderlist", OrderActivity.class, "platform", 3},
                {"ttmg://vphorderlist", OrderActivity.class, "platform", 4},
                {"ttmg://login", LoginOrRegisterActivity.class, null, null},
        };
        for (Object[] route : routes) {
            Intent intent = route((String) route[0], (Class<?>) route[1]);
            if (route[2] != null) {
                // The values are compared as boxed objects, so the Integer in the row matches only
                // an extra stored as int; the link is the failure message and names the row that
                // broke.
                assertEquals((String) route[0], route[3], intent.getExtras().get((String) route[2]));
            }
        }
        // A search link carries an empty keyword rather than none, so getStringExtra returns the
        // empty string here, not null.
        assertEquals("", route("ttmg://vphsearch", SearchActivity.class).getStringExtra("keyword"));
    }

    @Test
    public void goodsLinksCarryTheirIds() {
        // The path segments after the host are read in order: the first is the item id and the
        // second the coupon id.
        Intent tb = route("ttmg://tbgoods/6100001/q6100001", TbDetailActivity.class);
        assertEquals("6100001", tb.getStringExtra(TbDetailActivity.ITEM_ID));
        assertEquals("q6100001", tb.getStringExtra(TbDetailActivity.COUPON_ID));
        // The other detail screens are read with TbDetailActivity's ITEM_ID key too, so all four
        // share one extra name.
        assertEquals("1000003", route("ttmg://jdgoods/1000003", JDGoodsDetailActivity.class).getStringExtra(TbDetailActivity.ITEM_ID));
        assertEquals("3200003", route("ttmg://pddgoods/3200003", PddGoodsDetailActivity.class).getStringExtra(TbDetailActivity.ITEM_ID));
        assertEquals("6900005", route("ttmg://vphgoods/6900005", VphGoodsDetailActivity.class).getStringExtra(TbDetailActivity.ITEM_ID));
    }

    @Test
    public void miniProgramGoesToWeChatOtherLinksAreIgnored() {
        // Clearing the log first keeps a sendReq line from an earlier call out of the match.
        ShadowLog.clear();
        ToSelectActivity.toChangedActivity(activity, "ttmg://shareminipargram?username=gh_0a1b2c3d4e5f&path=pages/index");
        // WeChat's SDK takes the request; with no WeChat app installed here it refuses it.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq")));
        // An unknown ttmg host, another scheme and an empty string must each return without
        // starting a screen or throwing.
        ToSelectActivity.toChangedActivity(activity, "ttmg://nosuchscreen");
        ToSelectActivity.toChangedActivity(activity, "ftp://localhost/x");
        ToSelectActivity.toChangedActivity(activity, "");
        // One null check covers the mini-program call and the three calls after it, since nothing
        // pops the queue between them.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private Intent route(String link, Class<?> screen) {
        ToSelectActivity.toChangedActivity(activity, link);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // If nothing was started the intent is null and getComponent throws, which also fails the
        // test.
        assertEquals(link, screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
