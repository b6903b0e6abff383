/*
 * Serves the guess-like fragment with two requests and one event stream. guessLike and getIndex
 * use BaseCouponObserver and do not override onError, so their failures are left to it. The login
 * subscription in initBus uses BaseObserver and passes each event to the view's login method.
 */
package com.caltevio.coupon.presenter;

import com.caltevio.coupon.base.BaseCouponObserver;
import com.caltevio.coupon.base.BaseObserver;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.RetrofitHelper;
import com.caltevio.coupon.network.bean.GuessLikeBean;
import com.caltevio.coupon.network.bean.IndexBean;
import com.caltevio.coupon.utils.rxbus.RBLoginBean;
import com.caltevio.coupon.utils.rxbus.RxBus;
import com.caltevio.coupon.view.IGuessLikeFrgView;

public class GuessLikeFrgPtr extends BasePresenter<IGuessLikeFrgView> {

    public GuessLikeFrgPtr(IGuessLikeFrgView mvpView) {
        super(mvpView);
    }

    /**
     * keyword, location and num go straight to the service, and the GuessLikeBean reaches the view
     * unchanged.
     */
    public void guessLike(String keyword, String location, int num) {
        addSubscription(RetrofitHelper.getGuessLikeApiService().guessLike(keyword, location, num), new BaseCouponObserver<GuessLikeBean>() {
            @Override
            public void onNext(GuessLikeBean guessLikeBean) {
                mvpView.guessLike(guessLikeBean);
            }
        });
    }

    public void getIndex() {
        addSubscription(RetrofitHelper.getIndexApiService().getIndex(), new BaseCouponObserver<IndexBean>() {
            @Override
            public void onNext(IndexBean indexBean) {
                mvpView.getIndex(indexBean);
            }
        });
    }

    public void initBus() {
        addSubscription(RxBus.getInstance().toObserverable(RBLoginBean.class), new BaseObserver<RBLoginBean>() {
            @Override
            public void onNext(RBLoginBean rbLoginBean) {
                // The base onNext runs first, so anything it does with the event happens before
                // the view sees it.
                super.onNext(rbLoginBean);
                mvpView.login(rbLoginBean);
            }
        });
    }
}
