/*
 * Shows the goods summary by handing the goods info from the "data" argument to a
 * BaseGoodDetailView. A pull-up gesture forwards a load-more event to the listener set from
 * outside and then ends the load. The parent uses that event to switch to the detail images. A
 * pull-down only ends the refresh.
 */
package com.caltevio.coupon.pdd.ui.fragment;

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
import com.caltevio.coupon.pdd.moudle.network.bean.PddGoodsDetailBean;
import com.caltevio.coupon.ui.listener.OnDetailClickListener;
import com.caltevio.coupon.ui.view.BaseGoodDetailView;

public class PddGoodsDetailFragment extends BaseMVPFragment implements View.OnClickListener {
  private BaseGoodDetailView baseGoodDetailView;
  private SmartRefreshLayout smf;
  /**
   * Called without a null check when the user pulls up, so it must be set before that can happen.
   */
  private OnLoadMoreListener onLoadMoreListener;
  private PddGoodsDetailBean pddGoodsDetailBean;
  private Runnable mRunable;
  private Handler mHandler;
  private OnDetailClickListener onDetailClickListener;


  /**
   * Copied into the view once, in initData, so it must be set before onCreateView runs.
   */
  public void setOnDetailClickListener(OnDetailClickListener onDetailClickListener) {
    this.onDetailClickListener = onDetailClickListener;
  }

  public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
    this.onLoadMoreListener = onLoadMoreListener;
  }

  @Override protected BasePresenter createPresenter() {
    return null;
  }

  @Nullable @Override public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.frg_pddgooddetail, container, false);
    mHandler = new Handler();
    initView(view);
    initData();
    return view;
  }

  private void initData() {
    Bundle bundle = getArguments();
    pddGoodsDetailBean = bundle.getParcelable("data");
    // Only the goods_info part of the bean reaches the view.
    baseGoodDetailView.setOtherPlatFormBaseBean(pddGoodsDetailBean.getData().getGoods_info());
    baseGoodDetailView.setOnDetailClickListener(onDetailClickListener);
  }

  private void initView(View view) {
    baseGoodDetailView = view.findViewById(R.id.at_pddgooddetail_baseGoodDetailView);
    smf = view.findViewById(R.id.at_pddgooddetail_smf);
    smf.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
      @Override public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The listener runs first, then the load-more indicator is closed.
        onLoadMoreListener.onLoadMore(refreshLayout);
        smf.finishLoadMore();
      }

      @Override public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A pull-down has nothing to reload here; it only closes the indicator.
        smf.finishRefresh();
      }
    });

  }

  @Override public void onClick(View v) {
  }

}
