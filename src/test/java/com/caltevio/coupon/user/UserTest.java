/*
 * Robolectric tests of the user tab in MainActivity and the screens it leads to: order lists with
 * their time and status filters and paging, withdrawal with its records and account binding, and
 * the settings actions (nickname, cache, about, logout). JUnit builds a new instance for every
 * test, so each test starts the stub server when its fields are set up, seeds a not-first-run flag
 * and a token in setUp, and stops the server in tearDown. The helpers open the user tab, tap a
 * view and return the intent it started, read text by id, wait for the order list's loading
 * overlay to go, and read the order numbers a filter shows.
 */
package com.caltevio.coupon.user;

import static com.caltevio.coupon.AppDriver.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltevio.coupon.AppDriver;
import com.caltevio.coupon.R;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.ui.activity.AboutActivity;
import com.caltevio.coupon.ui.activity.ChangeTiActivity;
import com.caltevio.coupon.ui.activity.LoginOrRegisterActivity;
import com.caltevio.coupon.ui.activity.MainActivity;
import com.caltevio.coupon.ui.activity.OrderActivity;
import com.caltevio.coupon.ui.activity.SettingActivity;
import com.caltevio.coupon.ui.activity.TiXianActivity;
import com.caltevio.coupon.ui.activity.WithdrawListActivity;
import com.caltevio.coupon.utils.SpUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.StubServer;

/** The user tab, orders, withdrawals and settings, signed in as the seeded user unless a test says otherwise. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created with the instance, before setUp, so the server is already running when each test
     * starts its first activity.
     */
    private final StubServer server = StubServer.start();

    @Before
    public void setUp() {
        SpUtil.putString(app, SpUtil.firstApp, "false");
        // Seeding the token makes every test signed in unless it clears the preferences first.
        SpUtil.putString(app, SpUtil.tokenId, "demo-token-10001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity userTab() {
        Activity main = AppDriver.start(new Intent(app, MainActivity.class));
        main.findViewById(R.id.atma_rb_3).performClick();
        // The tab switch is a fragment change, so the looper is run before the tab's views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The click is expected to start an activity; the result is whatever AppDriver.nextStarted
     * reports as started next.
     */
    private Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return AppDriver.nextStarted();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static boolean loaded(Activity orders) {
        // A list counts as loaded once its loading overlay is GONE; the boolean is false if that
        // never happens while idleUntil waits.
        return AppDriver.idleUntil(() -> orders.findViewById(R.id.at_order_loadingRl).getVisibility() == View.GONE);
    }

    /** Taps a filter in the order list's header and returns the order numbers then shown. */
    private static String pick(Activity orders, int id) {
        orders.findViewById(id).performClick();
        assertTrue(loaded(orders));
        RecyclerView list = orders.findViewById(R.id.at_orderList_recyclerView);
        StringBuilder numbers = new StringBuilder();
        // Index 0 is skipped because the filters' header is the list's first child. Only views the
        // RecyclerView has laid out are read, which is why the filter test runs on a tall screen.
        for (int i = 1; i < list.getChildCount(); i++) {
            // The label prefix is stripped and a space appended, so three rows give "T20240001
            // T20240003 T20240004" after the trim.
            numbers.append(text(list.getChildAt(i), R.id.item_at_orderlistTvtradeId).replace("订单号:", "")).append(' ');
        }
        return numbers.toString().trim();
    }

    @Test
    public void signedOutTabAsksToLogIn() {
        // Clearing the preferences removes the token that setUp seeded, so the tab shows its
        // signed-out state.
        SpUtil.cleanSharedPreference(app);
        Activity main = userTab();
        assertEquals("请登录", text(main, R.id.frg_user_name));
        assertEquals(View.GONE, main.findViewById(R.id.frg_rl_account_user).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.frg_user_qun).getVisibility());
        // Signed out, an order entry leads to the login screen instead of an order list.
        assertEquals(LoginOrRegisterActivity.class.getName(), tap(main, R.id.frg_user_tvtborder).getComponent().getClassName());
    }

    @Test
    public void signedInTabShowsTheUserAndOpensItsEntries() {
        Activity main = userTab();
        // The balance comes from the server, so the test waits for it before reading the other
        // fields.
        assertTrue(AppDriver.idleUntil(() -> "余额 128.50".equals(text(main, R.id.frg_tv_account))));
        assertEquals("省钱小能手", text(main, R.id.frg_user_name));
        assertTrue(text(main, R.id.frg_tv_tb_today_predict).startsWith("￥"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.frg_user_qun).getVisibility());
        int[] orders = {R.id.frg_user_tvtborder, R.id.frg_user_tvpddorder, R.id.frg_user_tvjdorder, R.id.frg_user_tvvphorder};
        for (int i = 0; i < orders.length; i++) {
            // The four order entries pass platforms 1 to 4 in the array's order, for example the
            // pdd entry at index 1 passes 2.
            assertEquals(i + 1, tap(main, orders[i]).getIntExtra("platform", 0));
        }
        // The withdraw entry passes the balance without the text before it, as the "account"
        // extra.
        assertEquals("128.50", tap(main, R.id.frg_tv_tixian).getStringExtra("account"));
        assertEquals(SettingActivity.class.getName(), tap(main, R.id.frg_user_setting).getComponent().getClassName());
        // These settings rows are found in MainActivity's window, because the user tab holds them
        // too.
        assertEquals(AboutActivity.class.getName(), tap(main, R.id.at_set_aboutus).getComponent().getClassName());
        assertEquals(Container.helpNovice, tap(main, R.id.at_set_tech).getStringExtra("url"));
        assertEquals(Container.fqa, tap(main, R.id.at_set_question).getStringExtra("url"));
        assertEquals(Container.feedback, tap(main, R.id.at_set_feedback).getStringExtra("url"));

        main.findViewById(R.id.frg_ll_tb_today_predict).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("今日收益", text(tip.getWindow().getDecorView(), R.id.dialog_frguser_tishi_title));
        assertEquals("今日付款订单的预估收益，确认收货后结算。", text(tip.getWindow().getDecorView(), R.id.dialog_frguser_tishi_content));
    }

    @Test
    public void groupQrIsSavedToPicturesOrItsFailureShown() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity main = userTab();
        assertTrue(AppDriver.idleUntil(() -> "余额 128.50".equals(text(main, R.id.frg_tv_account))));
        main.findViewById(R.id.frg_user_saveQR).performClick();
        assertTrue(toastIs("保存成功"));
        // A successful save leaves exactly one file in the app's external Pictures directory.
        assertEquals(1, app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles().length);
        // With the server stopped, the second save can't fetch the QR image and must report
        // failure.
        server.stop();
        main.findViewById(R.id.frg_user_saveQR).performClick();
        assertTrue(toastIs("保存失败"));
        // The content view holds only its single child again, so the failed save left no loading
        // overlay behind.
        assertEquals(1, ((ViewGroup) main.findViewById(android.R.id.content)).getChildCount()); // no loading overlay
    }

    @Test
    @Config(qualifiers = "w411dp-h1400dp")
    public void orderFiltersPickTheOrdersShown() {
        Activity orders = AppDriver.start(new Intent(app, OrderActivity.class).putExtra("platform", 1));
        assertTrue(loaded(orders));
        // The btn5 time filter is the one checked when the screen opens.
        assertTrue(((RadioButton) orders.findViewById(R.id.itme_ordertime_btn5)).isChecked());
        assertEquals("T20240001", pick(orders, R.id.itme_ordertime_btn1));
        // The time and status filters combine, so the status picks below apply to the three orders
        // from the btn4 time filter.
        assertEquals("T20240001 T20240003 T20240004", pick(orders, R.id.itme_ordertime_btn4));
        assertEquals("T20240003", pick(orders, R.id.itme_ordertype_btn4));
        assertEquals("T20240004", pick(orders, R.id.itme_ordertype_btn3));
        // 本月 from the time popup stays the time filter when the status changes next.
        orders.findViewById(R.id.itme_tv_ordertime).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The menu item is fired through the shadow's listener, as if the user had chosen it from
        // the popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.order_time5));
        assertTrue(loaded(orders));
        assertEquals("T20240001", pick(orders, R.id.itme_ordertype_btn2));
    }

    @Test
    public void ordersLoadMoreAndRefreshStartsOver() {
        // Platform 2 is paged: after the btn4 time filter, the first page holds 11 adapter items.
        Activity orders = AppDriver.start(new Intent(app, OrderActivity.class).putExtra("platform", 2));
        assertTrue(loaded(orders));
        pick(orders, R.id.itme_ordertime_btn4);
        RecyclerView.Adapter<?> list = ((RecyclerView) orders.findViewById(R.id.at_orderList_recyclerView)).getAdapter();
        assertEquals(11, list.getItemCount());
        SmartRefreshLayout refresh = orders.findViewById(R.id.at_orderList_srf);
        refresh.autoLoadMore();
        // Loading more adds one item, and the layout must also return to the None state, so the
        // load-more finished.
        assertTrue(AppDriver.idleUntil(() -> list.getItemCount() == 12 && refresh.getState() == RefreshState.None));
        refresh.autoRefresh();
        // Refreshing drops the extra page and reloads from the first page, back to 11 items.
        assertTrue(AppDriver.idleUntil(() -> list.getItemCount() == 11));
    }

    @Test
    public void withdrawsTheBalanceOnceThenTheServerRefusesMore() {
        // The balance arrives as the "account" extra, the same way the user tab passes it.
        Activity tx = AppDriver.start(new Intent(app, TiXianActivity.class).putExtra("account", "128.50"));
        assertTrue(AppDriver.idleUntil(() -> "13800138000".equals(text(tx, R.id.at_tixian_tixianAmount_code))));
        assertEquals("张三", text(tx, R.id.at_tixian_tixianAmount_name));
        Intent statement = tap(tx, R.id.at_tixian_tixianshengming);
        assertEquals("提现声明", statement.getStringExtra("title"));
        // The statement page's URL is built from the server base URL, not taken from a Container
        // constant.
        assertEquals(Container.serverUrl + "page/txsm.html", statement.getStringExtra("url"));
        tx.findViewById(R.id.at_tixian_updata).performClick();
        assertTrue(toastIs("提交申请成功"));
        // The screen still offers 128.50, but the balance is now spent.
        tx.findViewById(R.id.at_tixian_updata).performClick();
        assertTrue(toastIs("余额不足"));

        Activity records = AppDriver.start(tap(tx, R.id.at_tixian_withdrawList));
        RecyclerView list = records.findViewById(R.id.at_withdrawList_recyclerView);
        // The new record shows first, with the amount withdrawn and a pending status.
        assertTrue(AppDriver.idleUntil(() -> list.getChildCount() > 0));
        assertEquals("￥128.50", text(list.getChildAt(0), R.id.item_tktixian_price));
        assertEquals("提现中", text(list.getChildAt(0), R.id.item_tktixian_state));
    }

    @Test
    public void withdrawalRecordsByStatusAndLoadMore() {
        Activity records = AppDriver.start(new Intent(app, WithdrawListActivity.class));
        RecyclerView list = records.findViewById(R.id.at_withdrawList_recyclerView);
        // The adapter may not exist until the first page arrives, so its null check comes before
        // the count.
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10));
        ((SmartRefreshLayout) records.findViewById(R.id.at_withdrawList_srf)).autoLoadMore();
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 11));
        records.findViewById(R.id.at_withdrawList_rb4).performClick();
        // Both the adapter and the laid-out children must drop to one, so the view shows the
        // filtered list, not only the data.
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1));
        assertEquals("被拒绝", text(list.getChildAt(0), R.id.item_tktixian_state));
        records.findViewById(R.id.at_withdrawList_rb2).performClick();
        // Switching status replaces the list again, this time with the one record in the rb2
        // status.
        assertTrue(AppDriver.idleUntil(() -> list.getChildCount() == 1
                && "平台审核中".equals(text(list.getChildAt(0), R.id.item_tktixian_state))));
    }

    @Test
    public void withdrawalRecordsLoadMoreAfterAFailedFirstPage() {
        // The server is down before the screen starts, so the first page fails and the network
        // toast appears.
        server.stop();
        Activity records = AppDriver.start(new Intent(app, WithdrawListActivity.class));
        assertTrue(toastIs("请检查网络"));
        StubServer again = StubServer.start();
        ((SmartRefreshLayout) records.findViewById(R.id.at_withdrawList_srf)).autoLoadMore();
        RecyclerView list = records.findViewById(R.id.at_withdrawList_recyclerView);
        assertTrue(AppDriver.idleUntil(() -> list.getChildCount() > 0));
        // tearDown only stops the field's server, which is already stopped, so the server started
        // here is stopped by the test itself.
        again.stop();
    }

    @Test
    public void accountRowBindsANewWithdrawalAccount() {
        Intent intent = new Intent(app, TiXianActivity.class).putExtra("account", "128.50");
        // A controller is kept so the test can drive this screen's lifecycle as the binding screen
        // covers it and then closes.
        ActivityController<TiXianActivity> controller = Robolectric.buildActivity(TiXianActivity.class, intent).setup();
        Activity tx = controller.get();
        assertTrue(AppDriver.idleUntil(() -> "13800138000".equals(text(tx, R.id.at_tixian_tixianAmount_code))));
        Intent change = tap(tx, R.id.at_tixian_tixianAmount_code);
        assertEquals(ChangeTiActivity.class.getName(), change.getComponent().getClassName());
        // Pause and stop stand for the binding screen covering this one.
        controller.pause().stop();
        Activity bind = AppDriver.start(change);
        ((EditText) bind.findViewById(R.id.at_changeti_etName)).setText("李四");
        ((EditText) bind.findViewById(R.id.at_changeti_account)).setText("lisi@example.com");
        bind.findViewById(R.id.at_changeti_updata).performClick();
        // Submitting the binding closes the binding screen.
        assertTrue(AppDriver.idleUntil(bind::isFinishing));
        // The new account shows only after restart, start and resume, so the screen reloads its
        // account when it comes back to the front.
        controller.restart().start().resume();
        assertTrue(AppDriver.idleUntil(() -> "lisi@example.com".equals(text(tx, R.id.at_tixian_tixianAmount_code))));
        assertEquals("李四", text(tx, R.id.at_tixian_tixianAmount_name));
    }

    @Test
    public void nicknameIsChanged() {
        Activity set = AppDriver.start(new Intent(app, SettingActivity.class));
        set.findViewById(R.id.at_set_changeNickName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_changename_edit)).setText("新昵称");
        dialog.findViewById(R.id.dialog_changename_sure).performClick();
        assertTrue(toastIs("修改成功"));
        // The new name is also stored in preferences, not only sent to the server.
        assertEquals("新昵称", SpUtil.getString(app, SpUtil.nickname));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cacheIsCleared() throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "img.bin"))) {
            // 3072 bytes is 3072 / 1024 = 3.00 KB, the amount the toast must report.
            out.write(new byte[3072]);
        }
        AppDriver.start(new Intent(app, SettingActivity.class)).findViewById(R.id.at_set_clearmoery).performClick();
        assertEquals("成功清除3.00KB缓存", ShadowToast.getTextOfLatestToast());
        // Clearing empties the cache directory entirely.
        assertEquals(0, app.getCacheDir().listFiles().length);
    }

    @Test
    public void aboutShowsTheVersionAndItsPages() {
        Activity about = AppDriver.start(tap(AppDriver.start(new Intent(app, SettingActivity.class)), R.id.at_set_aboutus));
        // The version text comes from the app's version name, 1.0 in this build.
        assertEquals("版本号 : 1.0", text(about, R.id.at_about_appversion));
        assertEquals(Container.yonghuxieyi, tap(about, R.id.at_about_yonghuxieyi).getStringExtra("url"));
        assertEquals(Container.yinsizhengce, tap(about, R.id.at_about_yinsi).getStringExtra("url"));
    }

    @Test
    public void logoutSignsTheUserTabOut() {
        Activity main = userTab();
        assertTrue(AppDriver.idleUntil(() -> "省钱小能手".equals(text(main, R.id.frg_user_name))));
        Activity set = AppDriver.start(tap(main, R.id.frg_user_setting));
        set.findViewById(R.id.at_set_noLogin).performClick();
        // Logout from settings updates the running MainActivity's tab without restarting it.
        assertTrue(AppDriver.idleUntil(() -> "请登录".equals(text(main, R.id.frg_user_name))));
        assertEquals(View.GONE, main.findViewById(R.id.frg_rl_account_user).getVisibility());
        assertEquals("", SpUtil.getString(app, SpUtil.tokenId));
        // Logout clears the token but keeps the first-run flag, unlike cleanSharedPreference.
        assertEquals("false", SpUtil.getString(app, SpUtil.firstApp));
        assertTrue(set.isFinishing());
    }
}
