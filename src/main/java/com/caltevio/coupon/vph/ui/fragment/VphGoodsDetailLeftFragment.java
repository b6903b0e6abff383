/*
 * Keeps the main detail fragment and the picture fragment in one container and switches between
 * them. Pulling up past the main detail hides it and slides the picture list in. Pulling down on
 * the picture list slides the main detail back. Both children get this fragment's own arguments,
 * so they read the same "data" bean. If the outer refresh or load-more listener is set, it is told
 * before each switch.
 */
package com.caltevio.coupon.vph.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPFragment;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.ui.listener.OnDetailClickListener;

public class VphGoodsDetailLeftFragment extends BaseMVPFragment {

    /**
     * Both children are created anew each time onCreateView runs, and the switch handlers below
     * refer to these fields.
     */
    private VphGoodsDetailFragment mDetailFragment;
    private VphGoodsDetailBtmFragment mDetailBtmFragment;

    private OnDetailClickListener onDetailClickListener;

    public void setOnDetailClickListener(OnDetailClickListener onDetailClickListener) {
        this.onDetailClickListener = onDetailClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_left_detail, container, false);
        mDetailFragment = new VphGoodsDetailFragment();
        // The click listener is copied into the child now, so it must be set before this view is
        // created.
        mDetailFragment.setOnDetailClickListener(onDetailClickListener);
        mDetailFragment.setArguments(getArguments());
        mDetailBtmFragment = new VphGoodsDetailBtmFragment();
        mDetailBtmFragment.setArguments(getArguments());

        // Runs when the main detail is pulled up. The outer listener is told first, and then the
        // view switches to the pictures.
        mDetailFragment.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore(refreshLayout);
                }
                // The hide and the show are two separate transactions with the same animations:
                // the main detail slides out at the top and the pictures slide in from the bottom.
                // commitAllowingStateLoss lets them commit even after the state has been saved, at
                // the cost of that change possibly being lost.
                getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_top_out, R.anim.slide_bottom_in, R.anim.slide_top_out)
                        .hide(mDetailFragment)
                        .commitAllowingStateLoss();
                getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_top_out, R.anim.slide_bottom_in, R.anim.slide_top_out)
                        .show(mDetailBtmFragment)
                        .commitAllowingStateLoss();
            }
        });
        // Runs when the picture list is pulled down. The outer listener is told first, and then
        // the view switches back.
        mDetailBtmFragment.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(refreshLayout);
                }
                // A 0 in an animation slot means no animation: the main detail only slides in from
                // the top, and the pictures only slide out at the bottom.
                getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_top_in, 0, R.anim.slide_top_in, 0)
                        .show(mDetailFragment)
                        .commitAllowingStateLoss();
                getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(0, R.anim.slide_bottom_out, 0, R.anim.slide_bottom_out)
                        .hide(mDetailBtmFragment)
                        .commitAllowingStateLoss();
            }
        });
        //默认先显示细节界面
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_top_out, R.anim.slide_bottom_in, R.anim.slide_top_out)
                .replace(R.id.frg_left_fragment, mDetailFragment)
                .commitAllowingStateLoss();
        // The picture fragment is added to the same container and hidden in one transaction, so
        // its view and pictures are built while unseen. The replace above runs first and clears
        // any earlier fragment from the container.
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_top_out, R.anim.slide_bottom_in, R.anim.slide_top_out)
                .add(R.id.frg_left_fragment, mDetailBtmFragment)
                .hide(mDetailBtmFragment)
                .commitAllowingStateLoss();
        return view;

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Read when the event happens and skipped while null, so it may be set or changed at any time.
     */
    private OnRefreshListener onRefreshListener;

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Like onRefreshListener, read only when a load-more happens and skipped while null.
     */
    private OnLoadMoreListener onLoadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
