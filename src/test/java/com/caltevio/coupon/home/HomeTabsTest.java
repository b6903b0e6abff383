/*
 * Drives the main screen, its discover tab and the JD mall screens under Robolectric against a
 * locally started stub server. Each test checks list row counts, sort order and the intents that
 * taps start, using counts fixed by the stub server's data. Each test starts the server and an
 * activity through AppDriver, then waits with until, which fails the test if AppDriver.idleUntil
 * gives up on its condition. pull waits for the refresh layout to be idle before each load-more or
 * refresh, so a pull never overlaps a load still running. page finds a pager's fragment view by
 * its arguments rather than by position.
 */
package com.caltevio.coupon.home;

import static com.caltevio.coupon.AppDriver.count;
import static com.caltevio.coupon.AppDriver.frame;
import static com.caltevio.coupon.AppDriver.row;
import static com.caltevio.coupon.AppDriver.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.caltevio.coupon.AppDriver;
import com.caltevio.coupon.R;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.pdd.ui.activity.PddGoodsDetailActivity;
import com.caltevio.coupon.ui.activity.JDBrandGoodsActivity;
import com.caltevio.coupon.ui.activity.JDGoodsDetailActivity;
import com.caltevio.coupon.ui.activity.JDMainActivity;
import com.caltevio.coupon.ui.activity.MainActivity;
import com.caltevio.coupon.ui.activity.SearchActivity;
import com.caltevio.coupon.ui.activity.TbDetailActivity;
import com.caltevio.coupon.ui.activity.WebViewActivity;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.vph.ui.activity.VphGoodsDetailActivity;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The home tab, the discover tab and the JD mall, from MainActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class HomeTabsTest {

    /**
     * Used both as the ANDROID_ID that home writes and as the device_id that firstGuess sends, so
     * the feed the app shows and the item firstGuess reads come from the same device's data.
     */
    private static final String DEVICE = "9774d56d682e549c";
    /**
     * The application whose settings, preferences, permissions and started activities the helpers
     * read and change through its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeFeedIsTheDevicesOwnPagedAndRefreshed() throws Exception {
        FragmentActivity main = home(DEVICE, true);
        RecyclerView feed = main.findViewById(R.id.frg_guesslike_recycle);
        until(() -> count(feed) == 11); // the index row and 10 goods
        SmartRefreshLayout layout = main.findViewById(R.id.frg_guesslike_smf);
        // Load-more appends the next page; the server's 15 goods give 5 more rows here.
        pull(layout, true);
        until(() -> count(feed) == 16); // 15 Taobao goods in all
        // A refresh replaces the list with page one, so the count falls back to 11 instead of
        // growing.
        pull(layout, false);
        until(() -> count(feed) == 11);
        // Row 0 is the index row, so row 1 is the first goods item.
        opens(row(feed, 1), TbDetailActivity.class, firstGuess());
    }

    @Test
    public void bannerTabsAndBellFollowTheirLinks() {
        FragmentActivity main = home(DEVICE, true);
        until(() -> count(main.findViewById(R.id.frg_guesslike_recycle)) > 0);
        // The banner's ViewPager is the first child of the banner container.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.frg_guesslike_bannervp)).getChildAt(0);
        // The pager holds more than one page view side by side, and only the one whose left edge
        // matches the scroll offset is on screen, so only that one is clicked.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
        assertEquals(0, started(SearchActivity.class).getIntExtra("check", -1)); // first banner: ttmg://tbsearch
        // The tab views are children of the strip's first child. Index 1 opens the JD mall, index
        // 3 opens the search screen on check 3 with an empty keyword, and index 4 opens the help
        // page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.frg_guesslike_tab)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        started(JDMainActivity.class);
        tabs.getChildAt(3).performClick();
        Intent vph = started(SearchActivity.class);
        assertEquals(3, vph.getIntExtra("check", -1));
        assertEquals("", vph.getStringExtra("keyword"));
        tabs.getChildAt(4).performClick();
        assertEquals(Container.helpNovice, started(WebViewActivity.class).getStringExtra("url"));
        main.findViewById(R.id.frg_guesslike_notify).performClick();
        assertEquals(Container.notice, started(WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void withoutPhoneStatePermissionOrDeviceIdNoFeedIsAsked() throws Exception {
        FragmentActivity refused = home(DEVICE, false);
        ShadowActivity.PermissionsRequest asked = shadowOf(refused).getLastRequestedPermission();
        // Answering the shadow's last permission request with a denial makes the activity show the
        // settings toast checked next.
        refused.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("读取手机状态权限被禁，请到设置中开启", ShadowToast.getTextOfLatestToast());
        // A second activity on a device with no ANDROID_ID, with the permission granted.
        FragmentActivity noId = home(null, true);
        until(() -> count(refused.findViewById(R.id.frg_guesslike_recycle)) == 1
                && count(noId.findViewById(R.id.frg_guesslike_recycle)) == 1);
        // The sleep gives any request already sent time to be answered, and idling the main looper
        // a second ahead delivers a late answer. The asserts then prove that no feed rows ever
        // arrive, not just that none had arrived yet.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, count(refused.findViewById(R.id.frg_guesslike_recycle))); // the index row only
        assertEquals(1, count(noId.findViewById(R.id.frg_guesslike_recycle)));
    }

    @Test
    public void discoverCategoryGoodsOpenTheirShopsDetailAndLoadMore() {
        FragmentActivity main = home(DEVICE, true);
        tapCategory(main, 4); // 家居
        assertEquals(4, ((ViewPager) main.findViewById(R.id.frg_find_viewpager)).getCurrentItem());
        // The 家居 page is found by its cid argument, not by its pager position.
        View page = page(findPages(main), "cid", "4");
        RecyclerView goods = page.findViewById(R.id.at_goods_recyclerView);
        until(() -> count(goods) == 6);
        // Rows 0, 2, 5 and 7 open the detail screens of different shops, each with its own item
        // id.
        assertEquals("q6100001", opens(row(goods, 0), TbDetailActivity.class, "6100001").getStringExtra(TbDetailActivity.COUPON_ID));
        opens(row(goods, 2), PddGoodsDetailActivity.class, "3200001");
        opens(row(goods, 5), JDGoodsDetailActivity.class, "1000001");
        // Load-more adds the last 2 of 家居's 8 goods, and the last of these opens the Vph detail.
        pull(page.findViewById(R.id.at_goods_srf), true);
        until(() -> count(goods) == 8);
        opens(row(goods, 7), VphGoodsDetailActivity.class, "6900004");
    }

    @Test
    public void discoverSortsByPriceUpAndDownAndBySales() {
        FragmentActivity main = home(DEVICE, true);
        // Opening the discover tab without tapping a category leaves the cid 0 page in front.
        main.findViewById(R.id.atma_rb_2).performClick();
        View page = page(findPages(main), "cid", "0");
        RecyclerView goods = page.findViewById(R.id.at_goods_recyclerView);
        int title = R.id.item_guess_like_stitle;
        shows(goods, title, "抽纸纸巾24包");
        page.findViewById(R.id.at_goods_rb2).performClick();
        shows(goods, title, "折叠手机支架"); // sort 1: price up
        page.findViewById(R.id.at_goods_rb3).performClick();
        shows(goods, title, "东北大米5kg"); // sort 3: sales
        // A refresh gives the list a new adapter, so the wait is on adapter identity, since the
        // row count may end up the same.
        Object before = goods.getAdapter();
        pull(page.findViewById(R.id.at_goods_srf), false);
        until(() -> goods.getAdapter() != before);
        shows(goods, title, "东北大米5kg"); // a refresh keeps the sort
        // Coming back to price from sales starts at price up, and tapping price again switches it
        // to price down.
        page.findViewById(R.id.at_goods_rb2).performClick();
        shows(goods, title, "折叠手机支架"); // back on price: up first
        page.findViewById(R.id.at_goods_rb2).performClick();
        shows(goods, title, "轻薄羽绒服女"); // sort 2: price down
    }

    @Test
    public void discoverPageMadeAgainAfterAFarTabStartsFromPageOne() {
        FragmentActivity main = home(DEVICE, true);
        RecyclerView strip = tapCategory(main, 4); // 家居: 8 goods
        View page = page(findPages(main), "cid", "4");
        // The first load gives 6 goods and load-more gives the other 2.
        until(() -> count(page.findViewById(R.id.at_goods_recyclerView)) == 6);
        pull(page.findViewById(R.id.at_goods_srf), true);
        until(() -> count(page.findViewById(R.id.at_goods_recyclerView)) == 8);
        row(strip, 0).performClick(); // 精选, four tabs away: 家居's view goes, its fragment stays
        until(() -> frame(main) != null && !page.isAttachedToWindow());
        row(strip, 4).performClick();
        View again = page(findPages(main), "cid", "4");
        // A different view shows the page was made again rather than kept.
        assertNotSame(page, again);
        RecyclerView goods = again.findViewById(R.id.at_goods_recyclerView);
        // Going 6 then 8 again shows the new view asks for page one first and then page two, not a
        // later page.
        until(() -> count(goods) == 6);
        pull(again.findViewById(R.id.at_goods_srf), true);
        until(() -> count(goods) == 8);
    }

    @Test
    public void jdCategoryMadeAgainAfterAFarTabStartsFromPageOne() throws Exception {
        // The JD mall is started directly here, not through home, so the server is started here.
        StubServer.start();
        FragmentActivity jd = (FragmentActivity) AppDriver.start(new Intent(app, JDMainActivity.class));
        RecyclerView tabs = jd.findViewById(R.id.at_jdmain_tabs_rlv_ho);
        // Four category tabs mark the index answer as shown.
        until(() -> count(tabs) == 4);
        SmartRefreshLayout layout = jd.findViewById(R.id.at_jdmain_smf);
        RecyclerView food = shown(jd, layout); // 食品饮料: 7 goods
        pull(layout, true);
        // Waiting for the layout to be idle as well as for 7 rows keeps the next tap from landing
        // while the load-more is still finishing.
        until(() -> count(food) == 7 && layout.getState() == RefreshState.None);
        row(tabs, 3).performClick(); // 个护美妆, three tabs away
        until(() -> frame(jd) != null && !food.isAttachedToWindow()); // its view goes once the pager settles
        row(tabs, 0).performClick();
        RecyclerView goods = shown(jd, layout);
        assertNotSame(food, goods);
        // A one-element array lets the anonymous observer count calls to onChanged.
        int[] answers = {0};
        goods.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answers[0]++;
            }
        });
        pull(layout, true);
        until(() -> count(goods) == 7 && layout.getState() == RefreshState.None);
        // Real time and a main-looper idle let any second answer arrive before the count is
        // checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers[0]); // one subscription: page 2 alone, not pages 2 and 3
    }

    /** 食品饮料's list once the pager has settled and its page and its neighbour 数码 have their first page, as each answer ends the layout's loading. */
    private static RecyclerView shown(FragmentActivity jd, SmartRefreshLayout layout) {
        // Pages are picked by their cat_id argument, 1320 for 食品饮料 and 652 for 数码.
        RecyclerView food = page(jd.getSupportFragmentManager(), "cat_id", "1320").findViewById(R.id.frg_jdindex_rl);
        RecyclerView digital = page(jd.getSupportFragmentManager(), "cat_id", "652").findViewById(R.id.frg_jdindex_rl);
        until(() -> frame(jd) != null && count(food) == 6 && count(digital) == 3 && layout.getState() == RefreshState.None);
        return food;
    }

    @Test
    public void jdMallFromTheHomeTab() {
        FragmentActivity main = home(DEVICE, true);
        until(() -> count(main.findViewById(R.id.frg_guesslike_recycle)) > 0);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.frg_guesslike_tab)).getChildAt(0)).getChildAt(1).performClick();
        Intent mall = started(JDMainActivity.class);
        FragmentActivity jd;
        // Starting the mall and tapping the tile are done while holding the monitor of the object
        // StubServer.start returns.
        synchronized (StubServer.start()) { // a shop-window tile tapped before the index answers opens nothing
            jd = (FragmentActivity) AppDriver.start(mall);
            jd.findViewById(R.id.at_jdmain_showwindow1).performClick();
        }
        // No activity is started by the early tap.
        assertNull(shadowOf(app).getNextStartedActivity());
        until(() -> count(jd.findViewById(R.id.at_jdmain_tabs_rlv_ho)) == 4);
        RecyclerView goods = page(jd.getSupportFragmentManager(), "cat_id", "1320").findViewById(R.id.frg_jdindex_rl);
        until(() -> count(goods) == 6);
        SmartRefreshLayout layout = jd.findViewById(R.id.at_jdmain_smf);
        pull(layout, true);
        until(() -> count(goods) == 7 && layout.getState() == RefreshState.None);
        pull(layout, false);
        until(() -> count(goods) == 6 && layout.getState() == RefreshState.None);
        // The sort buttons live on the page that holds the list, which is the list's parent.
        View page = (View) goods.getParent();
        int title = R.id.item_frg_JD_indexmain_stitle;
        // Two taps on the same sort button give two different first items, so the second tap
        // reverses the order.
        page.findViewById(R.id.frg_jdindex_rb2).performClick();
        shows(goods, title, "纯牛奶12盒");
        page.findViewById(R.id.frg_jdindex_rb2).performClick();
        shows(goods, title, "乌龙茶礼盒");
        opens(row(goods, 0), JDGoodsDetailActivity.class, "1000013");

        // The tile is tapped again only after its image is set.
        until(() -> ((ImageView) jd.findViewById(R.id.at_jdmain_showwindow1)).getDrawable() != null);
        jd.findViewById(R.id.at_jdmain_showwindow1).performClick();
        Intent window = started(JDBrandGoodsActivity.class);
        // The tile passes elite id 1 to the brand goods screen, whose title and list come from
        // that id.
        assertEquals("1", window.getStringExtra("elite_id"));
        FragmentActivity brand = (FragmentActivity) AppDriver.start(window);
        assertEquals("好券商品", ((TextView) brand.findViewById(R.id.at_jd_brandgoods_title)).getText().toString());
        RecyclerView brandGoods = brand.findViewById(R.id.at_jd_brandgoods_rv);
        until(() -> count(brandGoods) == 6);
        pull(brand.findViewById(R.id.at_jd_brandgoods_smf), true);
        // Load-more adds 3 brand goods to the first 6.
        until(() -> count(brandGoods) == 9);
        opens(row(brandGoods, 0), JDGoodsDetailActivity.class, "1000001");
    }

    /** MainActivity as LaunchActivity opens it, past the first run, on a device with this ANDROID_ID. */
    private FragmentActivity home(String androidId, boolean phoneState) {
        // Each call starts the stub server before starting MainActivity.
        StubServer.start();
        // Marks the first run as done in preferences before MainActivity starts.
        SpUtil.putString(app, SpUtil.firstApp, "false");
        // The no-ID test passes null here.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        // The permission is granted or denied on the application shadow before the activity checks
        // it.
        if (phoneState) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        return (FragmentActivity) AppDriver.start(new Intent(app, MainActivity.class));
    }

    /** Opens the discover tab and taps the category at this position in its strip, which it returns. */
    private static RecyclerView tapCategory(FragmentActivity main, int position) {
        main.findViewById(R.id.atma_rb_2).performClick();
        // The wait for 7 categories makes sure the strip's rows exist before one is clicked.
        until(() -> count(main.findViewById(R.id.frg_find_recyclerView)) == 7);
        RecyclerView strip = main.findViewById(R.id.frg_find_recyclerView);
        row(strip, position).performClick();
        return strip;
    }

    /**
     * The category pages are children of the fragment tagged FindFragment, so the wait covers that
     * fragment being added first.
     */
    private static FragmentManager findPages(FragmentActivity main) {
        until(() -> main.getSupportFragmentManager().findFragmentByTag("FindFragment") != null);
        return main.getSupportFragmentManager().findFragmentByTag("FindFragment").getChildFragmentManager();
    }

    /** The view of the pager's page whose argument key has this value. */
    private static View page(FragmentManager pages, String key, String value) {
        // A one-element array carries the view out of the lambda. The assignment inside anyMatch
        // only counts as a match when the view is not null, so a matching fragment whose view is
        // gone keeps the wait going.
        View[] found = new View[1];
        until(() -> pages.getFragments().stream().anyMatch(f -> f.getArguments() != null
                && value.equals(f.getArguments().getString(key)) && (found[0] = f.getView()) != null));
        return found[0];
    }

    private static void until(BooleanSupplier condition) {
        // Fails the test when AppDriver.idleUntil returns false for the condition.
        assertTrue(AppDriver.idleUntil(condition));
    }

    /** Waits until the first row shows this title. */
    private static void shows(RecyclerView list, int titleId, String title) {
        // The holder at position 0 is null until the list has laid out that row, so it is checked
        // before its title is read.
        until(() -> list.findViewHolderForAdapterPosition(0) != null && title.equals(
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(titleId)).getText().toString()));
    }

    /** Waits until the layout is idle, then pulls it up (load more) or down (refresh). */
    private static void pull(SmartRefreshLayout layout, boolean more) {
        until(() -> layout.getState() == RefreshState.None);
        // Fails if the layout does not accept the load-more or refresh.
        assertTrue(more ? layout.autoLoadMore() : layout.autoRefresh());
    }

    /**
     * Every detail screen is checked with the extra key TbDetailActivity.ITEM_ID, so all the
     * tested types must read their item id under that same key.
     */
    private static Intent opens(View view, Class<?> type, String itemId) {
        view.performClick();
        Intent intent = started(type);
        assertEquals(itemId, intent.getStringExtra(TbDetailActivity.ITEM_ID));
        return intent;
    }

    /** The first goods item the server has for this device's OAID. */
    private static String firstGuess() throws Exception {
        // Asks the stub server for this device's guess-like page one directly, outside the app.
        try (InputStream in = new URL(Container.serverUrl + "goods/guesslike?id_type=OAID&device_id=" + DEVICE + "&page=1").openStream()) {
            // The \A delimiter makes the whole response body a single token.
            String body = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            // Takes item_id from the first element of the data array; an empty array makes get(0)
            // throw and fails the test.
            return new JsonParser().parse(body).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("item_id").getAsString();
        }
    }
}
