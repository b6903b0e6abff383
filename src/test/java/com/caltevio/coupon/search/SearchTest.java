/*
 * Drives the search flow under Robolectric against StubServer, from SearchHistoryActivity's hot
 * words, suggestions and stored history to SearchActivity's per-platform result pages. Screens are
 * started by AppDriver from the intents the previous click produced, and each asynchronous load is
 * awaited through until, which fails the test when AppDriver.idleUntil returns false. History is
 * compared as the JSON array string SpUtil stores, built by history, so the order of words
 * matters. page finds a result fragment by its platform argument, while title and idle wait on
 * list rows and on the refresh layout settling between sorts.
 */
package com.caltevio.coupon.search;

import static com.caltevio.coupon.AppDriver.count;
import static com.caltevio.coupon.AppDriver.row;
import static com.caltevio.coupon.AppDriver.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevio.coupon.AppDriver;
import com.caltevio.coupon.R;
import com.caltevio.coupon.pdd.ui.activity.PddGoodsDetailActivity;
import com.caltevio.coupon.ui.activity.JDGoodsDetailActivity;
import com.caltevio.coupon.ui.activity.MainActivity;
import com.caltevio.coupon.ui.activity.SearchActivity;
import com.caltevio.coupon.ui.activity.SearchHistoryActivity;
import com.caltevio.coupon.ui.activity.TbDetailActivity;
import com.caltevio.coupon.ui.adapter.GoodsAtAdapter;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.vph.ui.activity.VphGoodsDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The search entry and the search results of the four shops, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class SearchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.start();
        // firstApp false keeps the first-run dialog away, and the granted phone-state permission
        // keeps the home tab from asking for it.
        SpUtil.putString(app, SpUtil.firstApp, "false");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void searchEntryShowsHotWordsAndSuggestionsAndOpensTheResults() {
        Activity main = AppDriver.start(new Intent(app, MainActivity.class));
        // The search bar belongs to the home fragment, which appears only after loading, hence the
        // wait before the click.
        until(() -> main.findViewById(R.id.frg_guesslike_search_ll) != null);
        main.findViewById(R.id.frg_guesslike_search_ll).performClick();
        Activity entry = AppDriver.start(started(SearchHistoryActivity.class));
        ViewGroup hot = entry.findViewById(R.id.at_searchHis_flex);
        // Six hot words come from the server, and the first is drawn in its own text color.
        until(() -> hot.getChildCount() == 6);
        assertEquals("纸巾", ((TextView) hot.getChildAt(0)).getText().toString());
        assertEquals(0xffff5a5f, ((TextView) hot.getChildAt(0)).getCurrentTextColor());
        entry.findViewById(R.id.at_searchHIs_tvCancle).performClick();
        assertNull(shadowOf(app).getNextStartedActivity()); // an empty entry searches nothing
        ((EditText) entry.findViewById(R.id.at_searchHIs_ET)).setText("耳机");
        RecyclerView suggestions = entry.findViewById(R.id.at_searchHIs_RLV);
        // Typing fetches four suggestions; the first is a longer phrase, and clicking it searches
        // that phrase, not the typed word.
        until(() -> count(suggestions) == 4);
        row(suggestions, 0).performClick();
        assertEquals("低延迟蓝牙耳机", started(SearchActivity.class).getStringExtra("keyword"));
        // History started empty in this test, so the chosen phrase is its only entry.
        assertEquals(history("低延迟蓝牙耳机"), SpUtil.getString(app, SpUtil.history));
    }

    @Test
    public void historyKeepsTenNewestFirstUntilCleared() {
        // Seeds a full history of ten words, newest first.
        SpUtil.putString(app, SpUtil.history, history("w0", "w1", "w2", "w3", "w4", "w5", "w6", "w7", "w8", "w9"));
        Activity entry = AppDriver.start(new Intent(app, SearchHistoryActivity.class));
        ViewGroup chips = entry.findViewById(R.id.at_searchHis_hisflex);
        assertEquals(10, chips.getChildCount());
        chips.getChildAt(9).performClick(); // a history chip searches without reordering
        assertEquals("w9", started(SearchActivity.class).getStringExtra("keyword"));
        EditText box = entry.findViewById(R.id.at_searchHIs_ET);
        box.setText("w5");
        // An Enter key-up submits the box; the word moves to the front and the rest keep their
        // order, so the count stays ten.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("w5", started(SearchActivity.class).getStringExtra("keyword"));
        assertEquals(history("w5", "w0", "w1", "w2", "w3", "w4", "w6", "w7", "w8", "w9"), SpUtil.getString(app, SpUtil.history));
        ViewGroup hot = entry.findViewById(R.id.at_searchHis_flex);
        until(() -> hot.getChildCount() == 6);
        hot.getChildAt(0).performClick();
        assertEquals("纸巾", started(SearchActivity.class).getStringExtra("keyword"));
        // A hot word enters history too; as the eleventh word it pushes out the oldest, w9,
        // keeping ten.
        assertEquals(history("纸巾", "w5", "w0", "w1", "w2", "w3", "w4", "w6", "w7", "w8"), SpUtil.getString(app, SpUtil.history));
        entry.findViewById(R.id.at_searchHIs_tvCancle2).performClick();
        // Clearing stores an empty JSON array, not an empty string, and removes every chip.
        assertEquals("[]", SpUtil.getString(app, SpUtil.history));
        assertEquals(0, chips.getChildCount());
    }

    @Test
    public void eachShopTabShowsItsResultsAndOpensItsDetail() {
        FragmentActivity search = search("耳机", 0);
        // Tabs, detail screens and expected ids share an index, and the page number is that index
        // plus one because platform arguments start at 1.
        int[] tabs = {R.id.at_search_rb1, R.id.at_search_rb2, R.id.at_search_rb3, R.id.at_search_rb4};
        Class<?>[] details = {TbDetailActivity.class, JDGoodsDetailActivity.class, PddGoodsDetailActivity.class, VphGoodsDetailActivity.class};
        String[] ids = {"6100004", "1000003", "3200003", "6900005"};
        for (int i = 0; i < 4; i++) {
            search.findViewById(tabs[i]).performClick();
            RecyclerView list = page(search, i + 1).findViewById(R.id.frg_searchzhe_rl);
            // Each platform returns one result for this keyword.
            until(() -> count(list) == 1);
            row(list, 0).performClick();
            assertEquals(ids[i], started(details[i]).getStringExtra(TbDetailActivity.ITEM_ID));
        }
        assertEquals("折扣", ((TextView) page(search, 4).findViewById(R.id.frg_search_rb3)).getText().toString());
        EditText box = search.findViewById(R.id.at_search_ET);
        box.setText("没有这种东西");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // An unmatched keyword shows a toast instead of rows; the wait is needed because the
        // search is asynchronous.
        until(() -> "未搜索到内容".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resultsSortAndPageOnceInListAndGrid() {
        View page = page(search("", 0), 1); // as ttmg://tbsearch opens it: the whole Taobao shop
        RecyclerView list = page.findViewById(R.id.frg_searchzhe_rl);
        SmartRefreshLayout layout = page.findViewById(R.id.frg_searchzhe_smf);
        // The default sort puts this title first.
        title(list, 0, "超韧抽纸3层130抽24包整箱家用纸巾餐巾纸");
        // Each sort reload passes through the layout's refresh states; waiting for None keeps the
        // next click from landing mid-refresh.
        idle(layout);
        page.findViewById(R.id.frg_search_rb2).performClick();
        title(list, 0, "快充数据线Type-C充电线1米3根装"); // sort 1: price up
        idle(layout);
        // The same price button clicked again flips its direction.
        page.findViewById(R.id.frg_search_rb2).performClick();
        title(list, 0, "蓝牙耳机真无线降噪入耳式运动长续航"); // sort 2: price down
        idle(layout);
        page.findViewById(R.id.frg_search_rb3).performClick();
        title(list, 1, "快充数据线Type-C充电线1米3根装"); // sort 3: sales
        idle(layout);
        // The list reaches 12 rows only once the next page is appended.
        layout.autoLoadMore();
        until(() -> count(list) == 12);
        page.findViewById(R.id.frg_search_cklistdouble).performClick();
        // The double-column toggle swaps in GoodsAtAdapter with a GridLayoutManager and keeps all
        // 12 rows, and toggling back keeps them too.
        assertTrue(list.getAdapter() instanceof GoodsAtAdapter && list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(12, count(list));
        page.findViewById(R.id.frg_search_cklistdouble).performClick();
        assertEquals(12, count(list));
    }

    /** SearchActivity as the search entry (a keyword) or a ttmg:// search link (empty, with a tab) opens it. */
    private FragmentActivity search(String keyword, int check) {
        return (FragmentActivity) AppDriver.start(new Intent(app, SearchActivity.class).putExtra("keyword", keyword).putExtra("check", check));
    }

    /** The view of the results page of this platform (1 tb, 2 jd, 3 pdd, 4 vph). */
    private static View page(FragmentActivity search, int platform) {
        // The lambda cannot assign a local, so the matching fragment's view is passed out through
        // a one-element array.
        View[] found = new View[1];
        // A fragment counts only once its view exists, so the wait also covers view creation;
        // getInt returns 0 for a missing argument, which no platform uses.
        until(() -> search.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.getArguments() != null
                && f.getArguments().getInt("platform") == platform && (found[0] = f.getView()) != null));
        return found[0];
    }

    private static String history(String... words) {
        // JSONArray keeps the given order, so the string equals the stored history only for the
        // same words in the same order.
        return new JSONArray(Arrays.asList(words)).toString();
    }

    private static void until(BooleanSupplier condition) {
        assertTrue(AppDriver.idleUntil(condition));
    }

    /** Waits until the row at this position shows this title. */
    private static void title(RecyclerView list, int position, String title) {
        // The view holder is null until the row is laid out, so it is checked before its title is
        // read.
        until(() -> list.findViewHolderForAdapterPosition(position) != null && title.equals(((TextView)
                list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_goods_stitle)).getText().toString()));
    }

    private static void idle(SmartRefreshLayout layout) {
        until(() -> layout.getState() == RefreshState.None);
    }
}
