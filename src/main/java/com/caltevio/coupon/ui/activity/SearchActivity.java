/*
 * Provides a search screen with a keyword box, a suggestion list and a ViewPager of four
 * SearchZheFragment pages, given platform values 1 to 4. Typing asks the presenter for suggestions
 * and swaps the pager out for the suggestion list; loadSearchSug fills that list. Choosing a
 * suggestion or pressing Enter sends the keyword to all four fragments through setContent and
 * brings the pager back. The pager and two radio groups, mRg and mRgBtm, are kept in step by the
 * page and check listeners. initView must run before initData, which reads the intent extras and
 * builds the fragments.
 */
package com.caltevio.coupon.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPActivity;
import com.caltevio.coupon.network.bean.SearchSugBean;
import com.caltevio.coupon.presenter.SearchAtPtr;
import com.caltevio.coupon.ui.adapter.BaseViewPagerAdapter;
import com.caltevio.coupon.ui.adapter.SearchHistoryAdapter;
import com.caltevio.coupon.ui.fragment.SearchZheFragment;
import com.caltevio.coupon.utils.SoftKeyboardUtil;
import com.caltevio.coupon.view.ISearchView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseMVPActivity<SearchAtPtr> implements View.OnClickListener, ISearchView {

    private ViewPager mViewPager;
    private ImageView mImClear;
    private EditText mETSearch;
    private RecyclerView mRecycleTui;
    private ImageView mImBack;
    private RadioGroup mRg;
    private SearchHistoryAdapter searchHistoryAdapter;
    /**
     * All four fields hold the same fragment class and differ only in the platform argument they
     * are given.
     */
    private SearchZheFragment searchZheFragment;//折折搜索页面
    private SearchZheFragment searchJDFragment;
    private SearchZheFragment searchPddFragment;
    private SearchZheFragment searchVphFragment;
    /**
     * checked comes from the "check" extra and defaults to 0. It is used as a child index of
     * mRgBtm and as a pager position, so only 0 to 3 match a page.
     */
    private int checked = 0;
    /**
     * content holds the current keyword. It starts from the "keyword" extra, is updated on every
     * text change and suggestion pick, and is what Enter sends to the fragments.
     */
    private String content;
    private RadioGroup mRgBtm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        addStatus = false;
        super.onCreate(savedInstanceState);
        setStatusBarTextColor(true);
        setContentView(R.layout.activity_search);
        initView();
        initData();
    }

    private void initData() {
        content = getIntent().getStringExtra("keyword");
        checked = getIntent().getIntExtra("check", 0);
        // content must be non-null here; without a "keyword" extra, calling length() throws.
        if (content.length() > 0) {
            mImClear.setVisibility(View.VISIBLE);
        }
        searchZheFragment = new SearchZheFragment();
        // Each fragment gets its own fresh Bundle, so each keeps its own platform value.
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putInt("platform", 1);
        searchZheFragment.setArguments(bundle);
        searchJDFragment = new SearchZheFragment();
        bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putInt("platform", 2);
        searchJDFragment.setArguments(bundle);
        searchPddFragment = new SearchZheFragment();
        bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putInt("platform", 3);
        searchPddFragment.setArguments(bundle);
        searchVphFragment = new SearchZheFragment();
        bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putInt("platform", 4);
        searchVphFragment.setArguments(bundle);
        // The list order sets the page positions: platform 1 is at position 0, up to platform 4 at
        // position 3. Both radio groups use the same indices.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(searchZheFragment);
        fragments.add(searchJDFragment);
        fragments.add(searchPddFragment);
        fragments.add(searchVphFragment);
        BaseViewPagerAdapter baseViewPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(baseViewPagerAdapter);
        // This setText runs before the suggestion watcher below is added, so the starting keyword
        // neither requests suggestions nor hides the pager. The clear-icon watcher from initView
        // is already attached and does fire.
        mETSearch.setText(content);
        mETSearch.setSelection(content.length());
        mETSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text skips the request but still hides the pager and shows the suggestion
                // list.
                if (s != null && s.length() > 0) {
                    mvpPresenter.loadSearchTao("utf-8", s.toString());
                }
                content = s.toString();
                mViewPager.setVisibility(View.GONE);
                mRecycleTui.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ((RadioButton) mRgBtm.getChildAt(checked)).setChecked(true);
        // This class attaches no listener to mRgBtm, so the pager is moved to the starting tab
        // explicitly.
        mViewPager.setCurrentItem(checked);
    }

    private void initView() {
        mImBack = findViewById(R.id.at_search_back);
        mETSearch = findViewById(R.id.at_search_ET);
        mRecycleTui = findViewById(R.id.at_search_recycleTui);
        mRgBtm = findViewById(R.id.at_search_rgbtm);
        mImClear = findViewById(R.id.at_search_imcancle);
        mImClear.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecycleTui.setLayoutManager(linearLayoutManager);
        mImBack.setOnClickListener(this);
        mViewPager = findViewById(R.id.at_search_viewpager);
        // With four pages, a limit of 4 keeps every created page's fragment alive instead of
        // destroying the off-screen ones.
        mViewPager.setOffscreenPageLimit(4);
        searchHistoryAdapter = new SearchHistoryAdapter(new ArrayList<String>(), this);
        searchHistoryAdapter.setOnItemClickListener(new SearchHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String name) {
                content = name;
                searchZheFragment.setContent(name);
                searchPddFragment.setContent(name);
                searchJDFragment.setContent(name);
                searchVphFragment.setContent(name);
                // This setText fires the suggestion watcher, which requests suggestions and hides
                // the pager. The two lines below undo the visibility change.
                mETSearch.setText(name);
                mETSearch.setSelection(name.length());
                mViewPager.setVisibility(View.VISIBLE);
                mRecycleTui.setVisibility(View.GONE);
                SoftKeyboardUtil.hideKeyboard(SearchActivity.this);
            }
        });
        mRecycleTui.setAdapter(searchHistoryAdapter);
        mETSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 如果是回车键去掉之前输入法所占用的空间
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    searchZheFragment.setContent(content);
                    searchPddFragment.setContent(content);
                    searchJDFragment.setContent(content);
                    searchVphFragment.setContent(content);
                    mViewPager.setVisibility(View.VISIBLE);
                    mRecycleTui.setVisibility(View.GONE);
                    SoftKeyboardUtil.hideKeyboard(SearchActivity.this);
                }
                // Returning false lets the EditText handle the Enter key as well. Only ACTION_UP
                // is acted on, so one press updates the fragments once.
                return false;
            }
        });

        mETSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mImClear.setVisibility(View.VISIBLE);
                } else {
                    mImClear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page position is used directly as the child index in both groups, so the tab
                // under each page follows swipes.
                switch (position) {
                    case 0:
                        ((RadioButton) mRg.getChildAt(0)).setChecked(true);
                        ((RadioButton) mRgBtm.getChildAt(0)).setChecked(true);
                        break;
                    case 1:
                        ((RadioButton) mRg.getChildAt(1)).setChecked(true);
                        ((RadioButton) mRgBtm.getChildAt(1)).setChecked(true);
                        break;
                    case 2:
                        ((RadioButton) mRg.getChildAt(2)).setChecked(true);
                        ((RadioButton) mRgBtm.getChildAt(2)).setChecked(true);
                        break;
                    case 3:
                        ((RadioButton) mRg.getChildAt(3)).setChecked(true);
                        ((RadioButton) mRgBtm.getChildAt(3)).setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // mRg is assigned after the page listener that uses it is registered. That listener only
        // runs on later page changes, after this assignment.
        mRg = findViewById(R.id.at_search_rg);
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Moving the pager fires onPageSelected, which checks the same mRg button again.
                // The button is already checked, so this does not fire onCheckedChanged again and
                // does not loop.
                switch (checkedId) {
                    case R.id.at_search_rb1:
                        mViewPager.setCurrentItem(0);
                        ((RadioButton) mRgBtm.getChildAt(0)).setChecked(true);
                        break;
                    case R.id.at_search_rb2:
                        mViewPager.setCurrentItem(1);
                        ((RadioButton) mRgBtm.getChildAt(1)).setChecked(true);
                        break;
                    case R.id.at_search_rb3:
                        mViewPager.setCurrentItem(2);
                        ((RadioButton) mRgBtm.getChildAt(2)).setChecked(true);
                        break;
                    case R.id.at_search_rb4:
                        mViewPager.setCurrentItem(3);
                        ((RadioButton) mRgBtm.getChildAt(3)).setChecked(true);
                        break;
                }
            }
        });
        ((RadioButton) mRg.getChildAt(0)).setChecked(true);
    }

    @Override
    protected SearchAtPtr createPresenter() {
        return new SearchAtPtr(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.at_search_back:
                finish();
                break;
            case R.id.at_search_imcancle:
                // Setting empty text fires both watchers: the clear icon becomes invisible and the
                // pager is hidden. The next two lines then show the pager again.
                mETSearch.setText("");
                mViewPager.setVisibility(View.VISIBLE);
                mRecycleTui.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void loadSearchSug(SearchSugBean searchSugBean) {
        // A null or empty result keeps the suggestions already on screen.
        if (searchSugBean.getResult() != null && searchSugBean.getResult().size() > 0) {

            List<String> strings = new ArrayList<>();
            for (List<String> sug : searchSugBean.getResult()) {
                // Only the first element of each inner result list is used as the suggestion text.
                strings.add(sug.get(0));
            }
            searchHistoryAdapter.changeAll(strings);
        }
    }
}
