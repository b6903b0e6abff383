/*
 * Shows the goods' main detail view inside a refresh and load-more layout. onCreateView makes a
 * Handler, finds the views, and then loads the "data" bean from the arguments into
 * BaseGoodDetailView, together with the click listener. A pull-up load-more goes to the listener
 * given through setOnLoadMoreListener and is then closed; a pull-down refresh is only closed.
 */
package com.caltevio.coupon.vph.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPFragment;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.ui.listener.OnDetailClickListener;
import com.caltevio.coupon.ui.view.BaseGoodDetailView;
import com.caltevio.coupon.vph.moudle.network.bean.VphGoodsDetailBean;

public class VphGoodsDetailFragment extends BaseMVPFragment
        implements View.OnClickListener {
    /**
     * Must be set before onCreateView, because initData hands it to the detail view only once.
     */
    private OnDetailClickListener onDetailClickListener;

    public void setOnDetailClickListener(OnDetailClickListener onDetailClickListener) {
        this.onDetailClickListener = onDetailClickListener;
    }

    private BaseGoodDetailView baseGoodDetailView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_vph_gooddetail, container, false);
        // Created without a looper argument, so it is tied to the thread running onCreateView.
        mHandler = new Handler();
        initView(view);
        // Runs after initView because it writes into baseGoodDetailView, which initView looks up.
        initData();
        return view;
    }

    private VphGoodsDetailBean vphGoodsDetailBean;

    private void initData() {
        vphGoodsDetailBean = getArguments().getParcelable("data");
        baseGoodDetailView.setVphData(vphGoodsDetailBean);
        // The current listener is passed as it stands; calling the setter later does not reach the
        // view.
        baseGoodDetailView.setOnDetailClickListener(onDetailClickListener);
    }

    private SmartRefreshLayout smf;

    private void initView(View view) {
        smf = view.findViewById(R.id.at_vphgooddetail_smf);
        baseGoodDetailView = view.findViewById(R.id.at_vphgooddetail_baseGoodDetail);
        smf.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The listener is called here without a null check. VphGoodsDetailLeftFragment
                // sets it before adding this fragment. The load-more is closed only after the
                // listener returns.
                onLoadMoreListener.onLoadMore(refreshLayout);
                smf.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh changes nothing here and only closes the header.
                smf.finishRefresh();
            }
        });
    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }



    private Handler mHandler;
    private Runnable mRunable;

    @Override
    public void onClick(View v) {

    }


    /**
     * Read at load-more time, so it must be set before the user first pulls up.
     */
    private OnLoadMoreListener onLoadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
