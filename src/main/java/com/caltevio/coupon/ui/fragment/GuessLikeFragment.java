/*
 * Shows a pull-to-refresh, paginated recommendation list under a search bar and a notice icon,
 * driven by a presenter that calls back into this view. Creating the view builds the widgets and
 * an empty adapter, asks the presenter for index data, then requests the phone-state permission.
 * Each list request goes through initData, which picks a device identifier (IMEI below Android Q
 * when it is non-empty, otherwise an OAID from MiitHelper with retries) and sends it with the
 * current page. Results come back through guessLike and getIndex, which stop the refresh spinners
 * and fill the adapter. The page field is the shared state that both the refresh listener and
 * guessLike depend on.
 */
package com.caltevio.coupon.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPFragment;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.network.bean.GuessLikeBean;
import com.caltevio.coupon.network.bean.IndexBean;
import com.caltevio.coupon.presenter.GuessLikeFrgPtr;
import com.caltevio.coupon.ui.activity.SearchHistoryActivity;
import com.caltevio.coupon.ui.activity.WebViewActivity;
import com.caltevio.coupon.ui.adapter.GuessLikeAdapter;
import com.caltevio.coupon.utils.MiitHelper;
import com.caltevio.coupon.utils.PhoneInfoUtils;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.utils.rxbus.RBLoginBean;
import com.caltevio.coupon.view.IGuessLikeFrgView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * Implements the view interface so the presenter created in createPresenter can deliver index
 * data, list pages and login events here.
 */
public class GuessLikeFragment extends BaseMVPFragment<GuessLikeFrgPtr> implements IGuessLikeFrgView, View.OnClickListener {


    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private GuessLikeAdapter guessLikeAdapter;
    private LinearLayout mllSearch;
    private ImageView mImNotify;
    /**
     * 1-based page number. Refresh resets it to 1 and load-more increments it before initData
     * runs. guessLike reads it when the response arrives, so the value at response time decides
     * whether rows are replaced or appended.
     */
    private int page = 1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // initView must run before getIndex, because the getIndex callback writes into
        // guessLikeAdapter, which initView creates.
        View view = inflater.inflate(R.layout.frg_guess_like, container, false);
        initView(view);
        mvpPresenter.getIndex();
        // The first list request is not made here: it starts only when the permission result comes
        // back granted.
        verifyPhoneStatePermission(getActivity());
        return view;
    }


    /**
     * 实列化View
     *
     * @param view
     */
    private void initView(View view) {
        mvpPresenter.initBus();
        recyclerView = view.findViewById(R.id.frg_guesslike_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        smartRefreshLayout = view.findViewById(R.id.frg_guesslike_smf);
        mllSearch = view.findViewById(R.id.frg_guesslike_search_ll);
        mllSearch.setOnClickListener(this);
        mImNotify = view.findViewById(R.id.frg_guesslike_notify);
        mImNotify.setOnClickListener(this);
        // Both gestures go through initData, which sends whatever page holds at that moment.
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                initData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                initData();
            }
        });
        // Starts empty. getIndex and guessLike fill it later, and login checks it to see whether
        // initView has already run.
        guessLikeAdapter = new GuessLikeAdapter(getContext(), new ArrayList<>());
        recyclerView.setAdapter(guessLikeAdapter);
    }

    @Override
    protected GuessLikeFrgPtr createPresenter() {
        return new GuessLikeFrgPtr(this);
    }

    @Override
    public void guessLike(GuessLikeBean bean) {
        // Both spinners are stopped before the code check, so a failed response also ends the
        // refresh or load-more animation.
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.finishRefresh();
        if (!Container.HttpSuccess.equals(bean.getCode())) {
            ToastUtils.showToast(bean.getMsg());
            return;
        }
        // For example, a refresh sets page to 1 and the response replaces all rows; two later
        // load-mores make page 3 and that response is appended.
        if (page == 1) {
            guessLikeAdapter.refreshAllData(bean.getData());
        } else {
            guessLikeAdapter.addItems(bean.getData());
        }

    }

    @Override
    public void getIndex(IndexBean bean) {
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.finishRefresh();
        // On success the whole bean goes to the adapter. On failure the message is read from the
        // msg field directly.
        if (Container.HttpSuccess.equals(bean.getCode())) {
            guessLikeAdapter.setIndexBean(bean);
        } else {
            ToastUtils.showToast(bean.msg);
        }
    }

    @Override
    public void login(RBLoginBean bean) {
        // Skips the reload until initView has built the adapter. Otherwise it requests the current
        // page again.
        if (guessLikeAdapter != null) {
            initData();
        }
    }

    /**
     * Replaced with a new helper on every OAID request. The retry in onError reads this field, so
     * it reuses the latest helper.
     */
    private MiitHelper miitHelper;
    /**
     * Attempt counter for OAID lookups. A success resets it to 1. From 1, onError retries while it
     * is below 3: error to 2 and retry, error to 3 and retry, then the next error stops.
     */
    private int oaidNum = 1;

    private void initData() {
        // Below Android Q a non-empty IMEI is sent tagged "IMEI". On Q and above, or when the IMEI
        // is empty, the asynchronous OAID path is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String imei = PhoneInfoUtils.getIMEI(getContext());
            if (!TextUtils.isEmpty(imei)) {
                mvpPresenter.guessLike("IMEI", imei, page);
            } else {
                miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                    @Override
                    public void OnIdsAvalid(@NonNull String ids) {
                        oaidNum = 1;
                        // Runs when the identifier arrives, so it sends the page value current at
                        // that moment.
                        mvpPresenter.guessLike("OAID", ids, page);
                    }

                    @Override
                    public void onError() {
                        if (oaidNum < 3) {
                            oaidNum++;
                            miitHelper.getDeviceIds(getContext());
                        }
                    }
                });
                miitHelper.getDeviceIds(getContext());
            }
        } else {
            // Same OAID flow as the pre-Q fallback above, with the same retry counter.
            miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(@NonNull String ids) {
                    oaidNum = 1;
                    mvpPresenter.guessLike("OAID", ids, page);
                }

                @Override
                public void onError() {
                    if (oaidNum < 3) {
                        oaidNum++;
                        miitHelper.getDeviceIds(getContext());
                    }
                }
            });
            miitHelper.getDeviceIds(getContext());
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; these two ids are the only views registered with
        // this listener in initView.
        switch (v.getId()) {
            case R.id.frg_guesslike_search_ll:
                Intent intent = new Intent(getContext(), SearchHistoryActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.frg_guesslike_notify:
                Intent noticeIntent = new Intent(getContext(), WebViewActivity.class);
                // The notice page address from Container is handed to WebViewActivity under the
                // "url" extra.
                noticeIntent.putExtra("url", Container.notice);
                getContext().startActivity(noticeIntent);
                break;
        }
    }


    /**
     * 请求读取手机状态权限
     *
     * @param activity
     */
    private void verifyPhoneStatePermission(Activity activity) {
        // A true result triggers the first list load with page still at 1. A false result only
        // shows a toast, and the list stays empty until a pull-to-refresh calls initData.
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    initData();
                } else {
                    ToastUtils.showToast("读取手机状态权限被禁，请到设置中开启");
                }
            }
        });
    }
}
