/*
 * Runs the three requests behind the JD goods detail screen: the detail itself, a generated link
 * and share details, each keyed by the same skuid. Each success goes to the matching view method.
 * Each failure reaches the view's onError, which gives the view one place to react whichever call
 * failed. Only getUrlGenerate also shows the failure message to the user as a toast.
 */
package com.caltevio.coupon.presenter;

import com.caltevio.coupon.base.BaseObserver;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.RetrofitHelper;
import com.caltevio.coupon.network.bean.JDGenerateBean;
import com.caltevio.coupon.network.bean.JDGoodsDetailBean;
import com.caltevio.coupon.network.bean.JDGoodsDetailShareBean;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.view.IJDGoodDetailAtView;

public class JDGoodDetailAtPtr extends BasePresenter<IJDGoodDetailAtView> {

    public JDGoodDetailAtPtr(IJDGoodDetailAtView ijdGoodDetailAtView) {
        super(ijdGoodDetailAtView);
    }

    /**
     * On failure the base handling runs first, then the view's onError. Nothing is shown to the
     * user from here.
     */
    public void loadJDGoodsDetail(String skuid) {
        addSubscription(RetrofitHelper.getJdApiService().loadJDGoodsDetail(skuid), new BaseObserver<JDGoodsDetailBean>() {
            @Override
            public void onNext(JDGoodsDetailBean jdGoodsDetailBean) {
                mvpView.loadJDGoodsDetail(jdGoodsDetailBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mvpView.onError();
            }
        });
    }

    /**
     * The skuid is sent as given, and the JDGenerateBean goes to the view's getUrlGenerate
     * untouched.
     */
    public void getUrlGenerate(String skuid) {
        addSubscription(RetrofitHelper.getJdApiService().getUrlGenerate(skuid), new BaseObserver<JDGenerateBean>() {
            @Override
            public void onNext(JDGenerateBean jdGenerateBean) {
                mvpView.getUrlGenerate(jdGenerateBean);
            }

            // The toast appears before the base error handling runs; a null message shows as
            // "null". The view hears of the failure last.
            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(e.getMessage() + "  ");
                super.onError(e);
                mvpView.onError();
            }
        });
    }

    /**
     * A failure gets the base handling, then reaches the view.
     */
    public void getShareDetail(String skuid) {
        addSubscription(RetrofitHelper.getJdApiService().getShareDetail(skuid), new BaseObserver<JDGoodsDetailShareBean>() {
            @Override
            public void onNext(JDGoodsDetailShareBean jdGoodsDetailShareBean) {
                mvpView.getShareDetail(jdGoodsDetailShareBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mvpView.onError();
            }
        });
    }
}
