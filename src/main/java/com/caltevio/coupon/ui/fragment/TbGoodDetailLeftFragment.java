/*
 * Stacks two child fragments in one container: a goods detail view that shows first and a web
 * detail view that is added hidden. A load-more on the goods view hides it and shows the web view.
 * A pull-down on the web view brings the goods view back. Before each swap, the listener set on
 * this fragment is called if there is one, so a parent can react. Both children receive this
 * fragment's arguments.
 */
package com.caltevio.coupon.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPFragment;
import com.caltevio.coupon.base.BasePresenter;

public class TbGoodDetailLeftFragment extends BaseMVPFragment {
    private TbGoodTbGoodDetailFragment mTbGoodDetailFragment;
    private TbGoodDetailWebViewFragment mDetailWebViewFragment;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    public TbGoodDetailLeftFragment() {
    }

    /**
     * The listener is read only when an event fires, so it may be set before or after
     * onCreateView. While it is null, the swap still happens with no callback.
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.frg_left_detail, container, false);
        mTbGoodDetailFragment = new TbGoodTbGoodDetailFragment();
        // Both children get the same Bundle, so each reads its data from the arguments given to
        // this fragment.
        mTbGoodDetailFragment.setArguments(getArguments());
        mDetailWebViewFragment = new TbGoodDetailWebViewFragment();
        mDetailWebViewFragment.setArguments(getArguments());
        // 上划商品加载更多
        mTbGoodDetailFragment.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (onLoadMoreListener!=null){
                    onLoadMoreListener.onLoadMore(refreshLayout);
                }
                // Hiding one child and showing the other are separate transactions that use the
                // same animation pair, so both views move together.
                getChildFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_top_out,R.anim.slide_bottom_in, R.anim.slide_top_out)
                        .hide(mTbGoodDetailFragment).commitAllowingStateLoss();
                getChildFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_top_out,R.anim.slide_bottom_in, R.anim.slide_top_out)
                        .show(mDetailWebViewFragment).commitAllowingStateLoss();

            }
        });
        // 下拉详情页返回商品
        mDetailWebViewFragment.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (onRefreshListener!=null){
                    onRefreshListener.onRefresh(refreshLayout);
                }

                getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_top_in,0,R.anim.slide_top_in,0)
                        .show(mTbGoodDetailFragment).commitAllowingStateLoss();

                getChildFragmentManager().beginTransaction().setCustomAnimations(0,R.anim.slide_bottom_out,0,R.anim.slide_bottom_out)
                        .hide( mDetailWebViewFragment).commitAllowingStateLoss();

            }
        });
        // replace empties the container and then adds the goods view. The web view is added and
        // hidden in a single transaction, so only the goods view shows at first.
        // commitAllowingStateLoss lets these commits run even after the state has been saved.
        getChildFragmentManager().beginTransaction().replace(R.id.frg_left_fragment,mTbGoodDetailFragment).commitAllowingStateLoss();

        getChildFragmentManager().beginTransaction().
                setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_top_out,R.anim.slide_bottom_in, R.anim.slide_top_out)
                .add(R.id.frg_left_fragment,mDetailWebViewFragment).hide(mDetailWebViewFragment).commitAllowingStateLoss();
        return inflate;
    }


    @Override
    protected BasePresenter createPresenter() {
        // No presenter is needed, because this fragment only hosts its children and switches
        // between them.
        return null;
    }
}
