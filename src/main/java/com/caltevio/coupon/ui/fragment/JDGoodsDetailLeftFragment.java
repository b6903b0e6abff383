/*
 * Stacks two child fragments in one container: the text detail fragment and the picture fragment,
 * both built from this fragment's own arguments. Pulling up on the text fragment hides it and
 * shows the pictures, and pulling down on the pictures reverses the swap, each with slide
 * animations. The owner's load-more or refresh listener is called before each swap. The detail
 * click listener is copied to the text fragment when the view is created, so its setter must be
 * called first. The other two listeners are read at gesture time and can be set later.
 */
package com.caltevio.coupon.ui.fragment;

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

/**
 * @描述 商品详情页面左侧
 */
public class JDGoodsDetailLeftFragment extends BaseMVPFragment {

    private OnLoadMoreListener onLoadMoreListener;
    private OnRefreshListener onRefreshListener;
    private OnDetailClickListener onDetailClickListener;
    private JDGoodsDetailBtmFragment mDetailBtmFragment;
    private JDGoodsDetailFragment mDetailFragment;

    /**
     * Must be called before onCreateView, which passes the value to the text fragment once.
     */
    public void setOnDetailClickListener(OnDetailClickListener onDetailClickListener) {
        this.onDetailClickListener = onDetailClickListener;
    }

    /**
     * Read only when a pull-down happens on the picture fragment, and skipped when null.
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // frg_left_fragment inside this layout is the container both child fragments share.
        View view = inflater.inflate(R.layout.frg_left_detail, container, false);

        //文本内容
        mDetailFragment = new JDGoodsDetailFragment();
        mDetailFragment.setOnDetailClickListener(onDetailClickListener);
        // Both children get the same Bundle object, so both read the same "data" parcel.
        mDetailFragment.setArguments(getArguments());

        //图片内容
        mDetailBtmFragment = new JDGoodsDetailBtmFragment();
        mDetailBtmFragment.setArguments(getArguments());

        //上拉加载时隐藏文本内容，显示图片内容
        mDetailFragment.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {


                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore(refreshLayout);
                }

                // Two separate transactions: the text fragment takes the slide_top_out exit
                // animation and the picture fragment the slide_bottom_in enter animation.
                // commitAllowingStateLoss also commits after state has been saved, at the cost of
                // losing that change if the state is restored.
                getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_top_out, R.anim.slide_bottom_in,
                        R.anim.slide_top_out)
                        .hide(mDetailFragment).commitAllowingStateLoss();
                getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_top_out, R.anim.slide_bottom_in,
                                R.anim.slide_top_out)
                        .show(mDetailBtmFragment)
                        .commitAllowingStateLoss();


            }
        });
        mDetailBtmFragment.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(refreshLayout);
                }

                // A 0 animation id means no animation for that slot. The text fragment slides in
                // from the top while the picture fragment slides out at the bottom.
                getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_top_in, 0, R.anim.slide_top_in, 0)
                        .show(mDetailFragment).commitAllowingStateLoss();
                getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(0, R.anim.slide_bottom_out, 0, R.anim.slide_bottom_out).hide(mDetailBtmFragment)
                        .commitAllowingStateLoss();
            }
        });
        // replace clears whatever the container held and puts in the text fragment. The next
        // transaction adds the picture fragment and hides it in the same commit, so only the text
        // part shows at first.
        getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_top_out, R.anim.slide_bottom_in,
                R.anim.slide_top_out).replace(R.id.frg_left_fragment, mDetailFragment).commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_top_out, R.anim.slide_bottom_in,
                        R.anim.slide_top_out)
                .add(R.id.frg_left_fragment, mDetailBtmFragment).hide(mDetailBtmFragment)
                .commitAllowingStateLoss();

        // The child transactions are committed asynchronously, so they run after this view is
        // returned and attached.
        return view;

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
