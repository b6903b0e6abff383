/*
 * Shows the text part of a product detail. The product parcel under "data" in the arguments is
 * handed to a BaseGoodDetailView, together with the click listener set by the owner. The
 * SmartRefreshLayout serves only as a gesture signal: pulling up forwards to the owner's load-more
 * listener and then finishes, and pulling down just finishes. The owning fragment uses that
 * pull-up to swap in the picture fragment.
 */
package com.caltevio.coupon.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPFragment;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.bean.JDGoodsDetailBean;
import com.caltevio.coupon.ui.listener.OnDetailClickListener;
import com.caltevio.coupon.ui.view.BaseGoodDetailView;

/**
 * 京东商品详情
 */
public class JDGoodsDetailFragment extends BaseMVPFragment implements View.OnClickListener {

    private BaseGoodDetailView baseGoodDetailView;

    private SmartRefreshLayout smf;

    private JDGoodsDetailBean jdGoodsDetailBean;

    /**
     * Read when the user pulls up, so it must be set before the first pull-up.
     */
    private OnLoadMoreListener onLoadMoreListener;
    private OnDetailClickListener onDetailClickListener;
    private Runnable mRunable;
    private Handler mHandler;

    /**
     * Must be called before onCreateView, because initData copies the listener into the detail
     * view once. A later call does not reach the view.
     */
    public void setOnDetailClickListener(OnDetailClickListener onDetailClickListener) {
        this.onDetailClickListener = onDetailClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.frg_jdgooddetail, container, false);

        // Created on the thread that runs onCreateView.
        mHandler = new Handler();
        // initView must come before initData, which uses the baseGoodDetailView that initView
        // finds.
        initView(inflate);
        initData();
        return inflate;
    }

    private void initData() {
        // The arguments must hold a JDGoodsDetailBean parcel under the "data" key. The same bundle
        // is also given to the picture fragment.
        jdGoodsDetailBean = getArguments().getParcelable("data");
        baseGoodDetailView.setOtherPlatFormBaseBean(jdGoodsDetailBean.getData().getGoods_info());
        baseGoodDetailView.setOnDetailClickListener(onDetailClickListener);
    }

    private void initView(View view) {
        baseGoodDetailView = view.findViewById(R.id.at_jdgooddetail_baseGoodDetailView);
        smf = view.findViewById(R.id.at_jdgooddetail_smf);
        smf.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // The owner is told first. Then the load-more state ends, so the layout is ready
                // for the next pull-up.
                onLoadMoreListener.onLoadMore(refreshLayout);
                smf.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh reloads nothing and ends at once.
                smf.finishRefresh();
            }
        });

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

}
