/*
 * Robolectric tests that walk the app as a user would: open the search screen on one shop's tab,
 * tap the first result, then check the detail screen's text, the activities it starts, its toasts
 * and what it sends to WeChat. setUp starts the stub server and swaps CouponApp's iwxApi for a
 * proxy that records each sendReq in shared before passing the call on. Being signed in is only
 * the token and role that signIn writes to SpUtil, so a test calls signIn before the step that
 * reads them. Expected URLs are built from the stub server's base.
 */
package com.caltevio.coupon.detail;

import static com.caltevio.coupon.AppDriver.idleUntil;
import static com.caltevio.coupon.AppDriver.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.caltevio.coupon.AppDriver;
import com.caltevio.coupon.CouponApp;
import com.caltevio.coupon.R;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.pdd.ui.activity.PddGoodsDetailActivity;
import com.caltevio.coupon.ui.activity.JDGoodsDetailActivity;
import com.caltevio.coupon.ui.activity.LoginOrRegisterActivity;
import com.caltevio.coupon.ui.activity.SearchActivity;
import com.caltevio.coupon.ui.activity.TbDetailActivity;
import com.caltevio.coupon.ui.activity.WebViewActivity;
import com.caltevio.coupon.ui.fragment.SearchZheFragment;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.vph.ui.activity.VphGoodsDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The goods detail screens of the four shops, opened from a goods item of the search results. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

    /**
     * Class name checked against a started intent to show that a signed-out tap sent the user to
     * log in.
     */
    private static final String LOGIN = LoginOrRegisterActivity.class.getName();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * WeChat requests in the order sent; JUnit builds a new test object per test, so each test
     * starts with an empty list.
     */
    private final List<Object> shared = new ArrayList<>();
    /**
     * Every expected buy, description and notice URL begins with this server address.
     */
    private final String base = Container.serverUrl;

    @Before
    public void setUp() throws Exception {
        // Runs before each test so every screen has its stub answers.
        StubServer.start();
        // Records what reaches WeChat's API, and hands it on to the real one (WeChat is not installed here).
        Field field = CouponApp.class.getDeclaredField("iwxApi");
        field.setAccessible(true);
        // The real API is kept so the proxy can forward to it.
        IWXAPI real = (IWXAPI) field.get(CouponApp.getInstance());
        // Each call on the proxy goes to the real object and returns its result; only sendReq also
        // records its request argument.
        field.set(CouponApp.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        shared.add(args[0]);
                    }
                    return method.invoke(real, args);
                }));
    }

    @Test
    public void taobaoDetailCouponAndShare() {
        // Opened signed out, so the first coupon tap below starts the login screen.
        Activity detail = open(0, "6100004");
        assertEquals("领券￥50", text(detail, R.id.at_detail_ticket));
        assertEquals("天猫", text(detail, R.id.at_detail_banner_shopetype));
        // shop ratings: description -2.3, service 3.5, shipping 0.6
        assertEquals("低高平", text(detail, R.id.frg_detail_shop_dsr_percent) + text(detail, R.id.frg_detail_shop_service_percent)
                + text(detail, R.id.frg_detail_shop_ship_percent));

        detail.findViewById(R.id.frg_detail_middle_ll_quan).performClick();
        assertEquals(LOGIN, nextStarted().getComponent().getClassName());

        // Once signed in, the same tap opens the buy page as an ACTION_VIEW intent carrying the
        // coupon id.
        signIn("1");
        detail.findViewById(R.id.frg_detail_middle_ll_quan).performClick();
        assertView(nextStarted(), base + "buy/6100004.html?coupon_id=q6100004");

        // Sharing sends a text request to WeChat, checked by assertSharedTextOf.
        detail.findViewById(R.id.at_ll_detail_share).performClick();
        assertSharedTextOf("蓝牙耳机真无线降噪入耳式运动长续航", "6100004");
    }

    @Test
    public void taobaoPicturesDescriptionRefreshRecommendAndHome() {
        // Signed in before the screen opens, so the description page is later loaded with the
        // token header.
        signIn("1");
        Activity detail = open(0, "6100001");
        // The banner's first child holds its picture pages; tapping the first page shows a dialog,
        // which is closed before going on.
        ViewGroup pages = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.at_detail_viewpager)).getChildAt(0);
        pages.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        detail.findViewById(R.id.at_detail_titledetail).performClick();
        // Tapping the description title moves the outer pager to its second page.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.at_detail_rl_viewPager)).getCurrentItem());
        ShadowWebView page = shadowOf((WebView) detail.findViewById(R.id.frg_detail_webView_web));
        assertEquals(base + "page/desc/6100001.html", page.getLastLoadedUrl());
        // The token written by signIn is sent as the tokenid header, since this page is on the
        // stub server's host.
        assertEquals("demo-token-10001", page.getLastAdditionalHttpHeaders().get("tokenid"));
        detail.findViewById(R.id.at_detail_titleshop).performClick();

        // pull to refresh reloads the item; its coupon row still opens the link
        RecyclerView rows = detail.findViewById(R.id.frg_detail_recyclerView);
        // The refresh replaces the adapter, so the wait needs a different adapter object and a
        // bound first row.
        Object before = rows.getAdapter();
        ((SmartRefreshLayout) detail.findViewById(R.id.frg_detail_srf)).autoRefresh();
        assertTrue(idleUntil(() -> rows.getAdapter() != before && rows.findViewHolderForAdapterPosition(0) != null));
        detail.findViewById(R.id.frg_detail_middle_ll_quan).performClick();
        assertView(nextStarted(), base + "buy/6100001.html?coupon_id=q6100001");

        // the first recommended item (same category, then by sales) opens its own detail
        rows.scrollToPosition(1);
        assertTrue(idleUntil(() -> rows.findViewHolderForAdapterPosition(1) != null));
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The recommended item's id is the ITEM_ID extra of the next started screen.
        assertEquals("6100007", nextStarted().getStringExtra(TbDetailActivity.ITEM_ID));

        // a pull-up on the goods brings the description's title bar
        ((SmartRefreshLayout) detail.findViewById(R.id.frg_detail_srf)).autoLoadMore();
        // The second description title bar becomes visible only after the pull-up.
        assertTrue(idleUntil(() -> detail.findViewById(R.id.at_detail_titledetail2).getVisibility() == View.VISIBLE));

        detail.findViewById(R.id.at_detail_tohome).performClick();
        // The home button finishes the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void taobaoDescriptionOnAnotherHostGetsNoToken() {
        // Signed in, so the missing header below depends on the host, not on a missing token.
        signIn("1");
        Activity detail = open(0, "6100002");
        detail.findViewById(R.id.at_detail_titledetail).performClick();
        ShadowWebView page = shadowOf((WebView) detail.findViewById(R.id.frg_detail_webView_web));
        // This item's description lives on a host other than the stub server.
        assertEquals("https://h5.m.taobao.com/desc/6100002.html", page.getLastLoadedUrl());
        assertNull(page.getLastAdditionalHttpHeaders().get("tokenid"));
    }

    @Test
    public void jdDetailBuyAndShare() {
        Activity detail = open(1, "1000003");
        assertEquals("京东", text(detail, R.id.at_detail_banner_shopetype));
        assertEquals("领券￥20", text(detail, R.id.at_jd_goodsdetail_ticket));
        // Pull-up and pull-down between the JD goods view and its picture list.
        assertPicturesOnPullUp(detail, R.id.at_jdgooddetail_smf, R.id.frg_jd_gooddetailbtm_SmartRefreshLayout,
                R.id.frg_jd_gooddetailbtm_recyclerView);
        // The JD ticket row needs a sign-in first.
        detail.findViewById(R.id.at_jd_ll_goodsdetail_ticket).performClick();
        assertEquals(LOGIN, nextStarted().getComponent().getClassName());

        signIn("1");
        detail.findViewById(R.id.frg_detail_middle_ll_quan).performClick();
        // The JD buy URL has no coupon_id, unlike Taobao's.
        assertView(nextStarted(), base + "buy/1000003.html");
        detail.findViewById(R.id.at_jd_ll_goodsdetail_share).performClick();
        assertSharedTextOf("真无线蓝牙耳机入耳式游戏低延迟", "1000003");
    }

    @Test
    public void pinduoduoDetailNoticeBuyAndShare() {
        // Role 0 shows the own-purchase saving and share earning; with role 1 or signed out the
        // same item shows its coupon instead.
        signIn("0");
        Activity detail = open(2, "3200003");
        assertEquals("自购省￥14.75", text(detail, R.id.at_pdd_goodsdetail_ticket));
        assertEquals("分享赚￥14.75", text(detail, R.id.at_pdd_goodsdetail_share));
        assertEquals("拼单成功后48小时内发货", text(detail, R.id.at_detail_good_notice));
        assertPicturesOnPullUp(detail, R.id.at_pddgooddetail_smf, R.id.frg_pdd_gooddetailbtm_SmartRefreshLayout,
                R.id.frg_pdd_gooddetailbtm_recyclerView);
        detail.findViewById(R.id.at_detail_good_notice).performClick();
        // The notice strip starts a screen whose url extra is the notice page.
        assertEquals(base + "page/notice.html", nextStarted().getStringExtra("url"));

        // With role 0 no login is asked, and the buy page opens inside WebViewActivity rather than
        // through ACTION_VIEW.
        detail.findViewById(R.id.at_pdd_ll_goodsdetail_ticket).performClick();
        Intent buy = nextStarted();
        assertEquals(WebViewActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(base + "buy/3200003.html", buy.getStringExtra("url"));
        detail.findViewById(R.id.at_pdd_ll_goodsdetail_share).performClick();
        assertSharedTextOf("无线蓝牙耳机半入耳式超长待机", "3200003");
    }

    @Test
    public void vipshopDetailBuyAndShare() {
        Activity detail = open(3, "6900005");
        // Vipshop shows a discount rather than a coupon.
        assertEquals("下单4.3折", text(detail, R.id.at_vph_goodsdetail_ticket));
        assertPicturesOnPullUp(detail, R.id.at_vphgooddetail_smf, R.id.frg_vph_gooddetailbtm_SmartRefreshLayout,
                R.id.frg_vph_gooddetailbtm_recyclerView);
        detail.findViewById(R.id.at_vph_ll_goodsdetail_share).performClick();
        // Sharing a Vipshop item also needs a sign-in.
        assertEquals(LOGIN, nextStarted().getComponent().getClassName());

        signIn("1");
        detail.findViewById(R.id.at_vph_ll_goodsdetail_ticket).performClick();
        Intent buy = nextStarted();
        assertEquals(WebViewActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(base + "buy/6900005.html", buy.getStringExtra("url"));
        detail.findViewById(R.id.at_vph_ll_goodsdetail_share).performClick();
        assertSharedTextOf("头戴式蓝牙耳机重低音折叠", "6900005");
    }

    @Test
    public void expiredTaobaoItemShowsItsPanelAndGetsNoLink() {
        signIn("1");
        Activity detail = open(0, "6100008");
        // An expired item swaps the main banner for its expired panel.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.at_detail_banner_ll_guoqi).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.at_detail_banner_main_ll).getVisibility());
        // The ticket tap only shows a toast and starts no activity.
        detail.findViewById(R.id.at_ll_detail_ticket).performClick();
        assertTrue(idleUntil(() -> "优惠券已过期".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unknownItemShowsTheServersMessage() {
        // Each screen is started directly with the unknown id 999, skipping search, with the extra
        // under TbDetailActivity's ITEM_ID key.
        for (Class<?> screen : new Class<?>[]{TbDetailActivity.class, JDGoodsDetailActivity.class,
                PddGoodsDetailActivity.class, VphGoodsDetailActivity.class}) {
            // Cleared each round so the previous screen's toast cannot satisfy the wait.
            ShadowToast.reset();
            Activity detail = AppDriver.start(new Intent(app, screen).putExtra(TbDetailActivity.ITEM_ID, "999"));
            assertTrue(idleUntil(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast())));
            // Pinduoduo and Vipshop close the screen, Taobao and JD stay on it empty
            assertEquals(screen.getName(), screen == PddGoodsDetailActivity.class || screen == VphGoodsDetailActivity.class,
                    detail.isFinishing());
        }
    }

    @Test
    public void loadingGoesAwayWhenALinkHasNoAddressOrARequestFails() {
        signIn("1");
        Activity jd = open(1, "1000004");
        // JD item 1000004's link answer has no address, which gives the customer-service toast.
        jd.findViewById(R.id.at_jd_ll_goodsdetail_ticket).performClick();
        assertTrue(AppDriver.toastIs("请联系专属客服"));
        // A single child of the content view means the loading overlay was removed again.
        assertEquals(1, content(jd).getChildCount());

        Activity pdd = open(2, "3200003");
        // Stopping the server makes every following request fail with the network toast.
        StubServer.start().stop();
        pdd.findViewById(R.id.at_pdd_ll_goodsdetail_ticket).performClick();
        assertTrue(AppDriver.toastIs("请检查网络"));
        assertEquals(1, content(pdd).getChildCount());

        for (Class<?> screen : new Class<?>[]{TbDetailActivity.class, JDGoodsDetailActivity.class,
                PddGoodsDetailActivity.class, VphGoodsDetailActivity.class}) {
            ShadowToast.reset();
            // Started directly with the server down, each screen must show the toast and drop its
            // loading overlay.
            Activity detail = AppDriver.start(new Intent(app, screen).putExtra(TbDetailActivity.ITEM_ID, "3200003"));
            assertTrue(AppDriver.toastIs("请检查网络"));
            assertEquals(screen.getName(), 1, content(detail).getChildCount());
            if (screen == PddGoodsDetailActivity.class) {
                // with no goods shown, the notice strip opens nothing
                detail.findViewById(R.id.at_detail_good_notice).performClick();
                // Nothing is started, since no goods were loaded.
                assertNull(shadowOf(app).getNextStartedActivity());
            }
        }
    }

    @Test
    public void pinduoduoShowsTheCouponToSignedOutAndRoleOneUsers() {
        // Signed out, Pinduoduo shows the coupon amount, and the coupon tap leads to login.
        Activity detail = open(2, "3200003");
        assertEquals("领券￥10", text(detail, R.id.at_pdd_goodsdetail_ticket));
        detail.findViewById(R.id.at_pdd_ll_goodsdetail_ticket).performClick();
        assertEquals(LOGIN, nextStarted().getComponent().getClassName());

        signIn("1");
        // Role 1 sees the same coupon text as a signed-out user.
        assertEquals("领券￥10", text(open(2, "3200003"), R.id.at_pdd_goodsdetail_ticket));
    }

    @Test
    public void buyLinksGoToTheShopsAppWhenThereIsOne() {
        signIn("1");
        // Installing these packages lets the screens pick the shop apps' own links.
        for (String name : new String[]{"com.xunmeng.pinduoduo", "com.achievo.vipshop"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        open(2, "3200001").findViewById(R.id.at_pdd_ll_goodsdetail_ticket).performClick();
        assertView(nextStarted(), "pinduoduo://com.xunmeng.pinduoduo/goods.html?goods_id=3200001");
        open(3, "6900004").findViewById(R.id.at_vph_ll_goodsdetail_ticket).performClick();
        Intent vph = nextStarted();
        assertView(vph, "vipshop://showGoodsDetail?goodsId=6900004");
        // The Vipshop intent also carries CATEGORY_BROWSABLE.
        assertTrue(vph.hasCategory(Intent.CATEGORY_BROWSABLE));

        // no app takes a JD link here: Kepler reports it and the screen asks for the JD app
        shadowOf(app).checkActivities(true);
        open(1, "1000001").findViewById(R.id.at_jd_ll_goodsdetail_ticket).performClick();
        // With no JD app and activity checks on, the JD tap ends in this toast.
        assertTrue(idleUntil(() -> "请安装京东App".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Searches one shop's tab (0 Taobao .. 3 Vipshop) for the id and taps the goods row; starts what the app starts. */
    private Activity open(int tab, String id) {
        // keyword is the item id and check picks the tab; the first result row is taken to be that
        // item.
        AppCompatActivity search = (AppCompatActivity) AppDriver.start(new Intent(app, SearchActivity.class)
                .putExtra("keyword", id).putExtra("check", tab));
        // A one-element array lets the lambda hand the list out.
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(idleUntil(() -> {
            for (Fragment f : search.getSupportFragmentManager().getFragments()) {
                // Fragment platform numbers run one above the tab: tab 2 (Pinduoduo) looks for
                // platform 3.
                if (f instanceof SearchZheFragment && f.getArguments().getInt("platform") == tab + 1) {
                    list[0] = f.getView().findViewById(R.id.frg_searchzhe_rl);
                }
            }
            // The wait ends once the matching list has a row laid out; after AppDriver's ten
            // seconds the assert fails.
            return list[0] != null && list[0].getChildCount() > 0;
        }));
        list[0].getChildAt(0).performClick();
        // The intent the tap started is built into the detail activity.
        Activity detail = AppDriver.start(nextStarted());
        // Each shop's detail screen is awaited through this same view id.
        assertTrue(idleUntil(() -> detail.findViewById(R.id.at_detail_banner_main_ll) != null));
        return detail;
    }

    /** A pull-up on the goods shows the item's two detail pictures; a pull-down on them brings the goods back. */
    private static void assertPicturesOnPullUp(Activity detail, int goods, int pictures, int list) {
        ((SmartRefreshLayout) detail.findViewById(goods)).autoLoadMore();
        RecyclerView pics = detail.findViewById(list);
        // The stub data gives each item two pictures, and the list must be on screen.
        assertTrue(idleUntil(() -> pics.isShown() && pics.getAdapter().getItemCount() == 2));
        ((SmartRefreshLayout) detail.findViewById(pictures)).autoRefresh();
        // A pull-down on the pictures hides them and shows the goods view again.
        assertTrue(idleUntil(() -> !pics.isShown() && detail.findViewById(goods).isShown()));
    }

    private static void assertView(Intent intent, String url) {
        // Links opened outside the app are ACTION_VIEW intents whose data string must match
        // exactly.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private void signIn(String role) {
        // This token later shows up as the tokenid header.
        SpUtil.putString(app, SpUtil.tokenId, "demo-token-10001");
        // The role is stored as a string; "0" and "1" change what the Pinduoduo ticket shows.
        SpUtil.putString(app, SpUtil.urole, role);
    }

    /** The activity's content: its layout, and the loading overlay while that shows. */
    private static ViewGroup content(Activity activity) {
        // Its child count is 1 with only the layout, and higher while the loading overlay shows.
        return activity.findViewById(android.R.id.content);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertSharedTextOf(String title, String id) {
        // Waits for any WeChat request, then reads only the first one.
        assertTrue(idleUntil(() -> !shared.isEmpty()));
        String text = ((WXTextObject) ((SendMessageToWX.Req) shared.get(0)).message.mediaObject).text;
        // The text must open with the title in 【】 and end with the item's stub buy URL; the text
        // itself is the failure message.
        assertTrue(text, text.startsWith("【" + title + "】") && text.endsWith(base + "buy/" + id + ".html"));
    }
}
