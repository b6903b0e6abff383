/*
 * Search entry screen that shows recent searches and hot keywords as tappable chips, and switches
 * to a list of typed-ahead suggestions while the search box has text. The presenter is asked for
 * hot keywords once on creation and for suggestions on every non-empty edit; its answers come back
 * through loadHotSearch and loadSearchSug. Recent searches are kept in shared preferences as one
 * JSON array string. Each path that submits a keyword first reloads that string, moves the keyword
 * to the front and keeps at most ten entries. It then writes the list back before opening
 * SearchActivity with a "keyword" extra.
 */
package com.caltevio.coupon.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPActivity;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.network.bean.HotSearchBean;
import com.caltevio.coupon.network.bean.SearchSugBean;
import com.caltevio.coupon.presenter.SearchHistoryAtPtr;
import com.caltevio.coupon.ui.adapter.SearchHistoryAdapter;
import com.caltevio.coupon.utils.SoftKeyboardUtil;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.utils.ViewUtils;
import com.caltevio.coupon.view.ISearchHistoryView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchHistoryActivity extends BaseMVPActivity<SearchHistoryAtPtr> implements View.OnClickListener, ISearchHistoryView {
    private ImageView mImCancle;
    private TextView mTvCancle;
    private EditText mETSearch;
    private TextView mTvCancle2;
    private ImageView mImBack;
    private FlexboxLayout mFlexBoxLayout;
    private FlexboxLayout mFlexHisBoxLayout;
    private RecyclerView mRl;
    /**
     * Backs the suggestion list; it starts empty, is refilled by loadSearchSug and is emptied
     * whenever the search box gains focus.
     */
    private SearchHistoryAdapter searchHistoryAdapter;
    /**
     * In-memory copy of the stored history, newest first; initData rebuilds it from preferences
     * before each use, so the preference string, not this list, is what persists.
     */
    private List<String> searchHistoryList = new ArrayList<>();
    private TextView mTvSearchTitle;
    private LinearLayout mllMainTop;
    /**
     * Last non-empty suggestion result; only loadSearchSug assigns it.
     */
    private SearchSugBean searchSugBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the base class's onCreate already sees the false
        // value.
        addStatus = false;
        super.onCreate(savedInstanceState);
        setStatusBarTextColor(true);
        setContentView(R.layout.activity_search_history);
        // Views must be looked up before listeners are attached, because the listeners and the
        // adapter callback dereference these fields.
        initView();
        initListener();
        initData();
        initRefreshHisFlex();
        // The reply arrives later in loadHotSearch, which fills the hot keyword flexbox.
        mvpPresenter.loadHotSearch();
    }

    /**
     * Replaces searchHistoryList with the entries parsed from the stored JSON array string; if the
     * text does not parse as an array, the exception is printed and the list stays empty.
     */
    private void initData() {
        searchHistoryList.clear();
        //从配置文件中初始化搜索历史
        String history = SpUtil.getString(this, SpUtil.history);
        try {
            JSONArray jsonArray = new JSONArray(history);
            for (int i = 0; i < jsonArray.length(); i++) {
                searchHistoryList.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void initListener() {
        //设置edittext 的输入监听
        mETSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every non-empty change, including each typed character, sends a fresh suggestion
                // request; the results are displayed by loadSearchSug.
                if (s != null && s.length() > 0) {
                    mvpPresenter.loadSearchTao("utf-8", s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    mImCancle.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the clear icon's space so the box does not
                    // shift; this empty branch also restores the history view that focus or
                    // suggestions hid.
                    mImCancle.setVisibility(View.INVISIBLE);
                    mTvSearchTitle.setText("搜索历史");
                    mTvCancle2.setVisibility(View.VISIBLE);
                    mllMainTop.setVisibility(View.VISIBLE);
                    mFlexHisBoxLayout.setVisibility(View.VISIBLE);
                    mRl.setVisibility(View.GONE);
                }
            }
        });
        mETSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up half of Enter acts, so one press submits once instead of twice.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    //隐藏软键盘，跳转页面
                    SoftKeyboardUtil.hideKeyboard(SearchHistoryActivity.this);
                    String keyword = mETSearch.getText().toString();
                    if (keyword != null && !"".equals(keyword)) {
                        // Reloads from storage so the update starts from what is saved, not from
                        // an in-memory list that the clear button may have emptied.
                        initData();
                        //当历史数据里包含这个内容时，删除
                        for (int i = 0; i < searchHistoryList.size(); i++) {
                            if (keyword.equals(searchHistoryList.get(i))) {
                                searchHistoryList.remove(i);
                            }
                        }
                        //添加到搜索的历史记录中，保存历史记录到配置文件
                        searchHistoryList.add(0, keyword);
                        // The keyword was just added at the front, so the list reaches eleven only
                        // when ten were stored, and dropping index 10 discards the oldest; for
                        // example, stored a..j plus a new k becomes k,a..i.
                        if (searchHistoryList.size() > 10) {
                            searchHistoryList.remove(10);
                        }
                        JSONArray jsonArray = new JSONArray();
                        for (String string : searchHistoryList) {
                            jsonArray.put(string);
                        }
                        SpUtil.putString(SearchHistoryActivity.this, SpUtil.history, jsonArray.toString());
                        //跳转到搜索结果的页面
                        Intent intent = new Intent(SearchHistoryActivity.this, SearchActivity.class);
                        SoftKeyboardUtil.hideKeyboard(SearchHistoryActivity.this);
                        intent.putExtra("keyword", keyword);
                        startActivity(intent);
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // it as usual.
                return false;
            }
        });
        mETSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus switches to suggestion mode and empties the adapter, so
                // suggestions from an earlier query are not shown before new ones arrive.
                if (hasFocus) {
                    mTvSearchTitle.setText("搜索推荐");
                    mTvCancle2.setVisibility(View.GONE);
                    mFlexHisBoxLayout.setVisibility(View.GONE);
                    mRl.setVisibility(View.VISIBLE);
                    searchHistoryAdapter.clearAll();
                }
            }
        });
        mImCancle.setOnClickListener(this);
        mTvCancle.setOnClickListener(this);
        mTvCancle2.setOnClickListener(this);
    }

    private void initView() {
        mImCancle = findViewById(R.id.at_searchHis_imcancle);
        mTvCancle = findViewById(R.id.at_searchHIs_tvCancle);
        mETSearch = findViewById(R.id.at_searchHIs_ET);
        mTvCancle2 = findViewById(R.id.at_searchHIs_tvCancle2);
        mImBack = findViewById(R.id.at_searchHis_back);
        mFlexBoxLayout = findViewById(R.id.at_searchHis_flex);
        mFlexHisBoxLayout = findViewById(R.id.at_searchHis_hisflex);
        mTvSearchTitle = findViewById(R.id.at_searchHIs_tvTitle);
        mllMainTop = findViewById(R.id.at_searchHis_lltop);

        mImBack.setOnClickListener(this);
        //设置联想词的 recyclerview
        mRl = findViewById(R.id.at_searchHIs_RLV);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRl.setLayoutManager(linearLayoutManager);
        // Hidden until suggestions arrive; history mode is the initial state.
        mRl.setVisibility(View.GONE);
        searchHistoryAdapter = new SearchHistoryAdapter(new ArrayList<String>(), this);
        searchHistoryAdapter.setOnItemClickListener(new SearchHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String content) {
                // Tapping a suggestion records it in history the same way as a typed search, then
                // opens the results screen with that text.
                if (content != null && !"".equals(content)) {
                    initData();
                    //当历史数据里包含这个内容时，删除
                    for (int i = 0; i < searchHistoryList.size(); i++) {
                        if (content.equals(searchHistoryList.get(i))) {
                            searchHistoryList.remove(i);
                        }
                    }
                    //添加到搜索的历史记录中，保存历史记录到配置文件
                    searchHistoryList.add(0, content);
                    if (searchHistoryList.size() > 10) {
                        searchHistoryList.remove(10);
                    }
                    JSONArray jsonArray = new JSONArray();
                    for (String string : searchHistoryList) {
                        jsonArray.put(string);
                    }
                    SpUtil.putString(SearchHistoryActivity.this, SpUtil.history, jsonArray.toString());
                }
                //跳转到搜索结果的页面
                Intent intent = new Intent(SearchHistoryActivity.this, SearchActivity.class);
                SoftKeyboardUtil.hideKeyboard(SearchHistoryActivity.this);
                intent.putExtra("keyword", content);
                startActivity(intent);
            }
        });
        mRl.setAdapter(searchHistoryAdapter);
    }


    @Override
    protected SearchHistoryAtPtr createPresenter() {
        return new SearchHistoryAtPtr(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.at_searchHis_imcancle:
                // Emptying the text fires afterTextChanged with an empty value, which hides this
                // icon and brings back the history view.
                mETSearch.setText("");
                break;
            case R.id.at_searchHis_back:
                finish();
                break;
            case R.id.at_searchHIs_tvCancle2:
                //清除历史数据
                SpUtil.putString(SearchHistoryActivity.this, SpUtil.history, new JSONArray().toString());
                searchHistoryList.clear();
                // Rebuilds the history chips; this re-reads the just-cleared preference and leaves
                // the flexbox empty.
                initRefreshHisFlex();
                break;
            // This button submits the typed text as a search, following the same history update as
            // pressing Enter.
            case R.id.at_searchHIs_tvCancle:
                initData();
                //隐藏软键盘，跳转页面
                SoftKeyboardUtil.hideKeyboard(SearchHistoryActivity.this);
                String keyword = mETSearch.getText().toString();
                if (keyword != null && !"".equals(keyword)) {
                    //当历史数据里包含这个内容时，删除
                    for (int i = 0; i < searchHistoryList.size(); i++) {
                        if (keyword.equals(searchHistoryList.get(i))) {
                            searchHistoryList.remove(i);
                        }
                    }
                    //添加到搜索的历史记录中，保存历史记录到配置文件
                    searchHistoryList.add(0, keyword);
                    if (searchHistoryList.size() > 10) {
                        searchHistoryList.remove(10);
                    }
                    JSONArray jsonArray = new JSONArray();
                    for (String string : searchHistoryList) {
                        jsonArray.put(string);
                    }
                    SpUtil.putString(SearchHistoryActivity.this, SpUtil.history, jsonArray.toString());
                    //跳转到搜索结果的页面，将搜索内容传入
                    Intent intent = new Intent(SearchHistoryActivity.this, SearchActivity.class);
                    SoftKeyboardUtil.hideKeyboard(SearchHistoryActivity.this);
                    intent.putExtra("keyword", keyword);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After returning from SearchActivity the stored history may have gained a keyword, so the
        // chips are rebuilt from storage.
        initRefreshHisFlex();
        if (searchSugBean != null) {
            return;
        }
    }

    @Override
    public void loadSearchSug(SearchSugBean searchSugBean) {
        // A null or empty result, or one that comes after the box was cleared, leaves the current
        // view unchanged.
        if (searchSugBean.getResult() == null || searchSugBean.getResult().size() <= 0 || mETSearch.length() == 0)
            return;
        mllMainTop.setVisibility(View.GONE);
        mFlexHisBoxLayout.setVisibility(View.GONE);
        mRl.setVisibility(View.VISIBLE);
        this.searchSugBean = searchSugBean;
        List<String> suggestions = new ArrayList<>();
        // Each result row holds the suggestion text at index 0; only that element is shown.
        for (List row : searchSugBean.getResult()) {
            suggestions.add((String) row.get(0));
        }
        // Replaces the whole list rather than appending, so only the latest query's suggestions
        // appear.
        searchHistoryAdapter.changeAll(suggestions);
    }

    @Override
    public void loadHotSearch(HotSearchBean hotSearchBean) {
        // Chips are built only when the response code equals Container.HttpSuccess; otherwise the
        // server message is shown as a toast.
        if (Container.HttpSuccess.equals(hotSearchBean.getCode())) {
            List<HotSearchBean.DataBean> data = hotSearchBean.getData();
            for (HotSearchBean.DataBean dataBean : data) {
                TextView textView = new TextView(this);
                // Padding of 10 dp horizontally and 4 dp vertically, with 12 dp left and top
                // margins, matching the history chips built in initRefreshHisFlex.
                textView.setPadding(ViewUtils.dp2px(10, this), ViewUtils.dp2px(4, this), ViewUtils.dp2px(10, this), ViewUtils.dp2px(4, this));
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = ViewUtils.dp2px(12, this);
                layoutParams.topMargin = ViewUtils.dp2px(12, this);
                textView.setBackgroundColor(Color.parseColor("#55eeeeee"));
                textView.setText(dataBean.getTitle());
                // The server colour is prefixed with '#' and parsed; Color.parseColor throws
                // IllegalArgumentException if the result is not a valid colour string.
                textView.setTextColor(Color.parseColor("#" + dataBean.getColor()));
                textView.setLayoutParams(layoutParams);
                final String content = dataBean.getTitle();
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A hot keyword tap records the keyword in history like a typed search and
                        // opens the results screen, without hiding the keyboard first.
                        initData();
                        //当历史数据里包含这个内容时，删除
                        for (int i = 0; i < searchHistoryList.size(); i++) {
                            if (content.equals(searchHistoryList.get(i))) {
                                searchHistoryList.remove(i);
                            }
                        }
                        //添加到搜索的历史记录中，保存历史记录到配置文件
                        searchHistoryList.add(0, content);
                        if (searchHistoryList.size() > 10) {
                            searchHistoryList.remove(10);
                        }
                        JSONArray jsonArray = new JSONArray();
                        for (String string : searchHistoryList) {
                            jsonArray.put(string);
                        }
                        SpUtil.putString(SearchHistoryActivity.this, SpUtil.history, jsonArray.toString());
                        //跳转到搜索结果的页面
                        Intent intent = new Intent(SearchHistoryActivity.this, SearchActivity.class);
                        intent.putExtra("keyword", content);
                        startActivity(intent);
                    }
                });
                // Chips are appended without clearing the flexbox, so each call adds to whatever
                // earlier calls placed there.
                mFlexBoxLayout.addView(textView);
            }
        } else {
            ToastUtils.showToast(hotSearchBean.getMsg());
        }

    }

    /*
  刷新历史搜索的数据
   */
    public void initRefreshHisFlex() {
        // Reloads history first so the chips reflect storage, then removes the old views and
        // builds one chip per entry in stored order, newest first.
        initData();
        mFlexHisBoxLayout.removeAllViews();
        for (final String content : searchHistoryList) {
            TextView textView = new TextView(this);
            textView.setPadding(ViewUtils.dp2px(10, this), ViewUtils.dp2px(4, this), ViewUtils.dp2px(10, this), ViewUtils.dp2px(4, this));
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = ViewUtils.dp2px(12, this);
            layoutParams.topMargin = ViewUtils.dp2px(12, this);
            textView.setBackgroundColor(Color.parseColor("#55eeeeee"));
            textView.setText(content);
            textView.setLayoutParams(layoutParams);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A history chip only launches the search; its position in the stored order
                    // changes only when a later submission moves it.
                    Intent intent = new Intent(SearchHistoryActivity.this, SearchActivity.class);
                    SoftKeyboardUtil.hideKeyboard(SearchHistoryActivity.this);
                    intent.putExtra("keyword", content);
                    startActivity(intent);
                }
            });
            mFlexHisBoxLayout.addView(textView);
        }
    }
}
