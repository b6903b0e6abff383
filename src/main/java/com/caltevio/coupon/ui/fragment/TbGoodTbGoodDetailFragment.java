/*
 * Shows one product's detail list in a vertical RecyclerView, built from a bean passed in the
 * fragment arguments, and lets the user refresh it or request a coupon link. Pull-to-refresh asks
 * the presenter to reload by item id, and loadGoodDetail rebuilds the adapter from the answer.
 * Load-more is not handled here: it only closes the footer and is handed to an optional outside
 * listener. A coupon tap with a stored token asks the presenter for a privilege link under a
 * loading dialog, and getPrivilegeLink opens a successful link through the Alibaba trade SDK. mSrf
 * and promptDialog are shared between the request paths and the presenter callbacks, including
 * onError.
 */
package com.caltevio.coupon.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPFragment;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.network.bean.PrivilegeLinkBean;
import com.caltevio.coupon.network.bean.TbGoodDetailBean;
import com.caltevio.coupon.network.bean.TbGoodShareBean;
import com.caltevio.coupon.presenter.TbGoodDetailPtr;
import com.caltevio.coupon.ui.activity.LoginOrRegisterActivity;
import com.caltevio.coupon.ui.adapter.TbGoodDetailAtAdapter;
import com.caltevio.coupon.ui.listener.OnDetailClickListener;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.view.ITbGoodDetailView;

import java.util.HashMap;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

public class TbGoodTbGoodDetailFragment extends BaseMVPFragment<TbGoodDetailPtr> implements ITbGoodDetailView, View.OnClickListener {
    private RecyclerView mRecycleView;
    private SmartRefreshLayout mSrf;
    private TbGoodDetailAtAdapter detailAtAdapter;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set once from the arguments in initData and reused by every refresh and coupon request.
     */
    private String item_id;
    private String coupon_id;
    /**
     * Null until the first coupon tap; each tap replaces it, and getPrivilegeLink or onError
     * dismisses it.
     */
    private PromptDialog promptDialog;
    /**
     * Kept so that adapters rebuilt after a refresh get the same coupon handler.
     */
    private OnDetailClickListener onQuanClickListener;

    /**
     * May be set at any time, since it is read only when load-more fires; when it is null,
     * load-more just closes the footer.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    protected TbGoodDetailPtr createPresenter() {
        // The presenter gets this fragment as its view, so its answers come back through
        // loadGoodDetail, getPrivilegeLink and onError.
        return new TbGoodDetailPtr(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_tbgood_detail, container, false);
        // initView must run first because initData sets the adapter on the RecyclerView that
        // initView looks up.
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        Bundle arguments = getArguments();

        // The fragment must be created with an arguments bundle that carries item_id, coupon_id
        // and the parcelable bean under the key data.
        item_id = arguments.getString("item_id");
        coupon_id = arguments.getString("coupon_id");
        TbGoodDetailBean bean = arguments.getParcelable("data");

        detailAtAdapter = new TbGoodDetailAtAdapter(getActivity(), bean);
        // The listener is stored in the field in the same expression, so loadGoodDetail can attach
        // it to later adapters.
        detailAtAdapter.setOnDetailClickListener(onQuanClickListener = new OnDetailClickListener() {
            @Override
            public void onQuanClick() {
                // Only logged-in users (with a stored token) can fetch the coupon link
                String token = SpUtil.getString(getActivity(), SpUtil.tokenId);
                if (token != null && !"".equals(token)) {
                    promptDialog = new PromptDialog(getActivity());
                    mvpPresenter.getPrivilegeLink(item_id, coupon_id);
                    promptDialog.showLoading("正在加载", false);
                } else {
                    startActivity(new Intent(getActivity(), LoginOrRegisterActivity.class));
                }
            }
        });
        mRecycleView.setAdapter(detailAtAdapter);

    }

    private void initView(View view) {
        mRecycleView = view.findViewById(R.id.frg_detail_recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecycleView.setLayoutManager(manager);
        mSrf = view.findViewById(R.id.frg_detail_srf);
        // With auto load-more off, onLoadMore fires only on an explicit pull-up at the end of the
        // list.
        mSrf.setEnableAutoLoadMore(false);
        mSrf.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh indicator stays open until loadGoodDetail or onError calls
                // finishRefresh.
                mvpPresenter.loadGoodDetail(item_id);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The footer is closed at once because this fragment loads no further pages
                // itself.
                mSrf.finishLoadMore();
                if (onLoadMoreListener != null)
                    onLoadMoreListener.onLoadMore(refreshLayout);
            }
        });
    }

    @Override
    public void loadGoodDetail(TbGoodDetailBean bean) {
        // Ends the refresh before checking the code, so a failed answer also stops the spinner.
        mSrf.finishRefresh();
        // Calling equals on the constant makes a null code count as failure rather than throw.
        if (Container.HttpSuccess.equals(bean.code)) {
            // A successful refresh replaces the adapter with one built from the new bean, with the
            // same coupon listener.
            detailAtAdapter = new TbGoodDetailAtAdapter(getActivity(), bean);
            detailAtAdapter.setOnDetailClickListener(onQuanClickListener);
            mRecycleView.setAdapter(detailAtAdapter);
        } else
            ToastUtils.showToast(bean.msg);
    }


    @Override
    public void getPrivilegeLink(PrivilegeLinkBean privilegeLink) {
        // The dialog is dismissed before the code is checked, so it closes on success and failure
        // alike.
        if (promptDialog != null) {
            promptDialog.dismissImmediately();
        }
        if (Container.HttpSuccess.equals(privilegeLink.code)) {
            Map<String, String> trackParams = new HashMap<>();
            AlibcShowParams alibcShowParams = new AlibcShowParams();
            AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
            alibcShowParams.setBackUrl("alisdk://");
            // Opens the privilege link inside the trade SDK with fresh web clients; trackParams
            // stays empty.
            AlibcTrade.openByUrl(getActivity(), "", privilegeLink.getData().getLink(), null, new WebViewClient(), new WebChromeClient(), alibcShowParams, alibcTaokeParams, trackParams, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {

                }

                @Override
                public void onFailure(int code, String msg) {
                    // Only failures with code -1 show the SDK's message; other failure codes give
                    // the user no feedback.
                    if (code == -1) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            ToastUtils.showToast(privilegeLink.msg);
        }
    }

    @Override
    public void getShareDetail(TbGoodShareBean bean) {

    }

    @Override
    public void onError() {
        // A failed refresh or coupon link ends its indicator, as an answer does.
        mSrf.finishRefresh();
        if (promptDialog != null) {
            promptDialog.dismissImmediately();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
