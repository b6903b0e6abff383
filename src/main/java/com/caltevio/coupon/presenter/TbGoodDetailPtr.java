/*
 * Presenter for the goods detail screen. It makes three separate requests to the detail API
 * service: the goods detail, a privilege link and share data. Each result goes to the matching
 * ITbGoodDetailView callback. On a failure, each request first runs its observer base class's
 * onError and then calls the view's onError.
 */
package com.caltevio.coupon.presenter;

import com.caltevio.coupon.base.BaseCouponObserver;
import com.caltevio.coupon.base.BaseObserver;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.RetrofitHelper;
import com.caltevio.coupon.network.bean.PrivilegeLinkBean;
import com.caltevio.coupon.network.bean.TbGoodDetailBean;
import com.caltevio.coupon.network.bean.TbGoodShareBean;
import com.caltevio.coupon.view.ITbGoodDetailView;

public class TbGoodDetailPtr extends BasePresenter<ITbGoodDetailView> {
    public TbGoodDetailPtr(ITbGoodDetailView mvpView) {
        super(mvpView);
    }

    /**
     * The numId is passed unchanged to loadDetailGood, and the parsed TbGoodDetailBean is handed
     * straight to the view without checking its code.
     */
    public void loadGoodDetail(String numId) {
        addSubscription(RetrofitHelper.getDetailApiService().loadDetailGood(numId),
                new BaseCouponObserver<TbGoodDetailBean>() {
            @Override
            public void onNext(TbGoodDetailBean tbGoodDetailBean) {
                mvpView.loadGoodDetail(tbGoodDetailBean);
            }

            @Override
            public void onError(Throwable e) {
                // super.onError runs first so the base observer's shared error handling still
                // happens. The view's onError then lets the screen react, for example by closing a
                // loading state.
                super.onError(e);
                mvpView.onError();
            }
        });
    }

    /**
     * itemid and site_id go to the service in the same order they arrive. The view decides what to
     * do with the returned link bean.
     */
    public void getPrivilegeLink(String itemid, String site_id) {
        addSubscription(RetrofitHelper.getDetailApiService().getPrivilegeLink(itemid, site_id),
                new BaseCouponObserver<PrivilegeLinkBean>() {
            @Override
            public void onNext(PrivilegeLinkBean privilegeLinkBean) {
                mvpView.getPrivilegeLink(privilegeLinkBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mvpView.onError();
            }
        });
    }

    /**
     * Unlike the other two requests, this one uses BaseObserver rather than BaseCouponObserver.
     * Any handling that only BaseCouponObserver provides does not apply here.
     */
    public void getShareDetail(String itemid, String site_id) {
        addSubscription(RetrofitHelper.getDetailApiService().getShareDetail(itemid, site_id),
                new BaseObserver<TbGoodShareBean>() {
            @Override
            public void onNext(TbGoodShareBean tbGoodShareBean) {
                mvpView.getShareDetail(tbGoodShareBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mvpView.onError();
            }
        });
    }
}
