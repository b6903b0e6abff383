/*
 * Shows a paged list of orders for one platform and loads each page through the presenter into an
 * OrderListAdapter. Every request is built in initData from four fields: page, order_status, time
 * and platForm. Pull-to-refresh and the adapter's ClickRadio filter callback both reset page to 1
 * and clear the adapter before reloading, while load-more advances page. Replies come back through
 * loadOrderList, which stops both refresh spinners, hides the loading overlay, and then replaces
 * or appends adapter data, or steps page back on a failed reply.
 */
package com.caltevio.coupon.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPActivity;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.network.bean.OrderListBean;
import com.caltevio.coupon.presenter.OrderAtPtr;
import com.caltevio.coupon.ui.adapter.OrderListAdapter;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.view.IOrderView;

public class OrderActivity extends BaseMVPActivity<OrderAtPtr> implements IOrderView, View.OnClickListener {

    private RecyclerView mRecycleView;
    private OrderListAdapter orderAdapter;

    private SmartRefreshLayout smartRefreshLayout;
    private ImageView mImLoading;
    private RelativeLayout mRlLoading;
    /**
     * order_status and time start at 0 and 5, are sent as strings in each request, and are
     * replaced only by the filter callback.
     */
    private int order_status = 0;
    private int time = 5;
    /**
     * page counts from 1; a reply while page is 1 replaces the adapter contents, and any higher
     * page appends.
     */
    private int page = 1;
    private int platForm = 1;
    private ImageView mImBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_orders);
        initView();
        initData();
    }

    private void initView() {
        // Read before the adapter is built because the constructor below takes platForm; a missing
        // extra gives 0, not the field's initial 1.
        platForm = getIntent().getIntExtra("platform", 0);
        smartRefreshLayout = findViewById(R.id.at_orderList_srf);
        mImLoading = findViewById(R.id.at_order_loading);
        mRlLoading = findViewById(R.id.at_order_loadingRl);
        mImBack = findViewById(R.id.at_orderlist_back);
        mImBack.setOnClickListener(this);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.loadinganim);
        mImLoading.startAnimation(animation);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page to 1 makes the reply take the notifyData branch instead of
                // appending to the cleared list.
                page = 1;
                orderAdapter.clearAll();
                initData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is advanced before the request. If the reply fails, loadOrderList steps it
                // back, so the next load-more asks for the same page again.
                page++;
                initData();
            }
        });
        mRecycleView = findViewById(R.id.at_orderList_recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecycleView.setLayoutManager(manager);
        // The adapter starts from an empty bean. onCreate runs initData only after initView, so
        // orderAdapter already exists when the first reply arrives.
        orderAdapter = new OrderListAdapter(new OrderListBean(), this, new OrderListAdapter.ClickRadio() {
            @Override
            public void click(int status, int time_) {
                page = 1;
                orderAdapter.clearAll();
                order_status = status;
                time = time_;
                // The overlay is shown again here because loadOrderList hides it on every reply.
                mRlLoading.setVisibility(View.VISIBLE);
                orderAdapter.clearAll();
                initData();
            }
        }, platForm);
        mRecycleView.setAdapter(orderAdapter);
    }


    private void initData() {
        mvpPresenter.loadOrder(page, order_status + "", time + "", null, platForm);
    }

    @Override
    protected OrderAtPtr createPresenter() {
        return new OrderAtPtr(OrderActivity.this);
    }

    @Override
    public void loadOrderList(OrderListBean orderListBean) {
        // Both spinners are stopped whatever started the load, and the overlay is hidden on
        // failure as well as on success.
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.finishRefresh();
        mRlLoading.setVisibility(View.GONE);
        if (Container.HttpSuccess.equals(orderListBean.getCode())) {
            // On page 1 an empty list still reaches notifyData after the toast, so the adapter
            // shows the empty result.
            if (page == 1) {
                if (orderListBean.getData().getList().size() == 0) {
                    ToastUtils.showToast("没有更多数据");
                }
                orderAdapter.notifyData(orderListBean);
            } else {
                orderAdapter.addMore(orderListBean);
            }
        } else {
            // Undoes the load-more increment. For example, a failed request for page 3 sets page
            // back to 2. The guard keeps page from dropping below 1.
            if (page > 1) page--;
            ToastUtils.showToast(orderListBean.msg);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image registers this listener.
        switch (v.getId()) {
            case R.id.at_orderlist_back:
                finish();
                break;
        }
    }
}
