/*
 * Shows JD goods for one elite_id in a two-column grid, with the title and elite_id taken from the
 * launching Intent. SmartRefreshLayout drives paging: pull to refresh loads page 1 again and
 * replaces the list, and load-more asks for the next page and adds it to the end. The presenter
 * returns each page through loadBrandGoods.
 */
package com.caltevio.coupon.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPActivity;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.network.bean.JDGoodsByCatBean;
import com.caltevio.coupon.presenter.JDBrandGoodsAtPtr;
import com.caltevio.coupon.ui.adapter.JDIndexMainAdapter;
import com.caltevio.coupon.view.IJDBrandGoodsView;

import java.util.ArrayList;

public class JDBrandGoodsActivity extends BaseMVPActivity<JDBrandGoodsAtPtr> implements IJDBrandGoodsView, View.OnClickListener {

    private String elite_id, title;
    private JDIndexMainAdapter jdIndexMainAdapter;
    private ImageView mImBack;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    private TextView mTvTitle;

    /**
     * page starts at 1. Refresh sets it back to 1, and each load-more adds one before the request
     * goes out.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_brand_goods);
        // initView must run first because initData sets the title view and calls the presenter,
        // whose result fills the adapter created in initView.
        initView();
        initData();
    }

    /**
     * Each refresh and load-more calls this again, so the extras are read again and the title is
     * set again every time. For example, a load-more from page 1 sets page to 2 and calls
     * loadBrandGoods(2, elite_id).
     */
    private void initData() {
        elite_id = getIntent().getStringExtra("elite_id");
        title = getIntent().getStringExtra("title");
        mTvTitle.setText(title);
        mvpPresenter.loadBrandGoods(page, elite_id);
    }

    private void initView() {
        mImBack = findViewById(R.id.at_jd_brandgoods_imgback);
        mImBack.setOnClickListener(this);
        smartRefreshLayout = findViewById(R.id.at_jd_brandgoods_smf);
        recyclerView = findViewById(R.id.at_jd_brandgoods_rv);
        mTvTitle = findViewById(R.id.at_jd_brandgoods_title);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The layout only signals what the user did; the page number is tracked entirely in the
        // page field.
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                initData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                initData();
            }
        });
        jdIndexMainAdapter = new JDIndexMainAdapter(new ArrayList<>(), this);
        recyclerView.setAdapter(jdIndexMainAdapter);
    }

    @Override
    protected JDBrandGoodsAtPtr createPresenter() {
        return new JDBrandGoodsAtPtr(this);
    }

    /**
     * This single callback serves both refresh and load-more, so it doesn't know which action
     * triggered it.
     */
    @Override
    public void loadBrandGoods(JDGoodsByCatBean jdGoodsByCatBean) {
        // Both finish calls always run, because either action may have started the request. This
        // stops whichever spinner is showing, even when the response code is not a success.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
        if (Container.HttpSuccess.equals(jdGoodsByCatBean.getCode())) {
            // Clearing only on page 1 makes refresh replace the list while later pages are added
            // to the end. On any other code the list stays as it is.
            if (page == 1) {
                jdIndexMainAdapter.clearAllData();
            }
            jdIndexMainAdapter.addMore(jdGoodsByCatBean.getData());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled. Grid item taps are up to JDIndexMainAdapter.
        switch (v.getId()) {
            case R.id.at_jd_brandgoods_imgback:
                finish();
                break;
        }
    }
}
