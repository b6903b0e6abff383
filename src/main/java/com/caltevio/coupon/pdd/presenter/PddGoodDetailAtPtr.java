/*
 * Fetches three kinds of data for one item (detail, a promotion link and a share code) and hands
 * each answer to the view. Each public method issues one request through the service from
 * RetrofitHelper and registers it with addSubscription, which comes from BasePresenter. A
 * successful answer goes to the view method with the same name. A failure first runs
 * BaseObserver's own error handling and then calls the view's onError. The three requests are
 * independent, so the view can call them in any order, as often as it likes.
 */
package com.caltevio.coupon.pdd.presenter;

import com.caltevio.coupon.base.BaseObserver;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.RetrofitHelper;
import com.caltevio.coupon.pdd.moudle.network.bean.PddGenerateBean;
import com.caltevio.coupon.pdd.moudle.network.bean.PddGoodsDetailBean;
import com.caltevio.coupon.pdd.moudle.network.bean.PddGoodsDetailShareBean;
import com.caltevio.coupon.pdd.view.IPddGoodDetailAtView;
import com.caltevio.coupon.utils.ToastUtils;

/**
 * 商品详情界面
 */
public class PddGoodDetailAtPtr extends BasePresenter<IPddGoodDetailAtView> {

    /**
     * Keeps the view in the base class, where it is reached as mvpView in every callback below.
     */
    public PddGoodDetailAtPtr(IPddGoodDetailAtView view) {
        super(view);
    }

    /**
     * 获取商品详情数据
     */
    public void loadPddGoodsDetail(String goods_id) {
        // Errors go to BaseObserver's default handling, then the view hears of them.
        addSubscription(RetrofitHelper.getPddService().loadPddGoodsDetail(goods_id), new BaseObserver<PddGoodsDetailBean>() {
            @Override
            public void onNext(PddGoodsDetailBean data) {
                mvpView.loadPddGoodsDetail(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mvpView.onError();
            }
        });
    }

    /**
     * 获取推广链接
     */
    public void getUrlGenerate(String goodId) {
        // Same pattern as the detail request, except that the failure path also toasts the
        // exception message.
        addSubscription(RetrofitHelper.getPddService().getUrlGenerate(goodId), new BaseObserver<PddGenerateBean>() {
            @Override
            public void onNext(PddGenerateBean data) {
                mvpView.getUrlGenerate(data);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the exception message is toasted first, then the base error handling
                // runs and the view hears of it.
                ToastUtils.showToast(e.getMessage() + "  ");
                super.onError(e);
                mvpView.onError();
            }
        });
    }

    /**
     * 获取分享口令
     */
    public void getShareDetail(String goodId) {
        // Failures get BaseObserver's default handling, then reach the view.
        addSubscription(RetrofitHelper.getPddService().getShareDetail(goodId), new BaseObserver<PddGoodsDetailShareBean>() {
            @Override
            public void onNext(PddGoodsDetailShareBean data) {
                // Only the success path reaches the view's getShareDetail; a failure reaches only
                // onError.
                mvpView.getShareDetail(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mvpView.onError();
            }
        });
    }
}
