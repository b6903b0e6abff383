/*
 * Stacks the goods summary and the detail image list in one container and slides between them.
 * Both children get this fragment's arguments. The summary fills the container, and the image list
 * is added over it but hidden. Pulling up on the summary hides it and shows the images. Pulling
 * down on the images shows the summary again and hides the images. The outer refresh and load-more
 * listeners are optional and run before each switch.
 */
package com.caltevio.coupon.pdd.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPFragment;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.ui.listener.OnDetailClickListener;

public class PddGoodsDetailLeftFragment extends BaseMVPFragment {
  private PddGoodsDetailFragment mDetailFragment;
  private PddGoodsDetailBtmFragment mDetailBtmFragment;
  /**
   * Passed to the summary fragment only while onCreateView runs, so it must be set before then.
   */
  private OnDetailClickListener onDetailClickListener;


  public void setOnDetailClickListener(OnDetailClickListener onDetailClickListener) {
    this.onDetailClickListener = onDetailClickListener;
  }

  /**
   * Read when a gesture fires, so it and onLoadMoreListener may be set at any time before that.
   */
  private OnRefreshListener onRefreshListener;
  private OnLoadMoreListener onLoadMoreListener;

  public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
    this.onRefreshListener = onRefreshListener;
  }

  public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
    this.onLoadMoreListener = onLoadMoreListener;
  }

  @Override protected BasePresenter createPresenter() {
    return null;
  }

  @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.frg_left_detail, container, false);
    mDetailFragment = new PddGoodsDetailFragment();
    mDetailFragment.setOnDetailClickListener(onDetailClickListener);
    // Both children share this fragment's arguments, so they read the same "data" bean.
    mDetailFragment.setArguments(getArguments());
    mDetailBtmFragment = new PddGoodsDetailBtmFragment();
    mDetailBtmFragment.setArguments(getArguments());
    mDetailFragment.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (onLoadMoreListener != null) {
          onLoadMoreListener.onLoadMore(refreshLayout);
        }
        // The hide and the show are separate transactions, each with the same animations: the
        // image list enters from the bottom and the summary leaves through the top.
        getChildFragmentManager().beginTransaction()
          .setCustomAnimations(R.anim.slide_bottom_in,
            R.anim.slide_top_out,
            R.anim.slide_bottom_in,
            R.anim.slide_top_out)
          .hide(mDetailFragment)
          .commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction()
          .setCustomAnimations(R.anim.slide_bottom_in,
            R.anim.slide_top_out,
            R.anim.slide_bottom_in,
            R.anim.slide_top_out)
          .show(mDetailBtmFragment)
          .commitAllowingStateLoss();
      }
    });
    // The reverse switch: the summary slides back in from the top, and the image list leaves
    // through the bottom.
    mDetailBtmFragment.setOnRefreshListener(new OnRefreshListener() {
      @Override public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (onRefreshListener != null) {
          onRefreshListener.onRefresh(refreshLayout);
        }
        // The exit animation is 0 here because this transaction only shows the summary; the exit
        // slide is set on the hide below.
        getChildFragmentManager().beginTransaction()
          .setCustomAnimations(R.anim.slide_top_in,
            0,
            R.anim.slide_top_in,
            0)
          .show(mDetailFragment)
          .commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction()
          .setCustomAnimations(0,
            R.anim.slide_bottom_out,
            0,
            R.anim.slide_bottom_out)
          .hide(mDetailBtmFragment)
          .commitAllowingStateLoss();
      }
    });
    // replace clears anything already in the container before the summary is placed.
    getChildFragmentManager().beginTransaction()
      .setCustomAnimations(R.anim.slide_bottom_in,
        R.anim.slide_top_out,
        R.anim.slide_bottom_in,
        R.anim.slide_top_out)
      .replace(R.id.frg_left_fragment, mDetailFragment)
      .commitAllowingStateLoss();
    // The image list is added and hidden in the same transaction, so it never appears until a
    // pull-up shows it. commitAllowingStateLoss avoids an exception if the state is already saved,
    // at the cost of the change possibly not being restored.
    getChildFragmentManager().beginTransaction()
      .setCustomAnimations(R.anim.slide_bottom_in,
        R.anim.slide_top_out,
        R.anim.slide_bottom_in,
        R.anim.slide_top_out)
      .add(R.id.frg_left_fragment, mDetailBtmFragment)
      .hide(mDetailBtmFragment)
      .commitAllowingStateLoss();
    return view;
  }


}
