/*
 * Presenter for the user fragment. It loads the user's info from the login API service and also
 * listens on RxBus for RBLoginBean events. Both subscriptions go through addSubscription, so they
 * share the presenter's subscription handling.
 */
package com.caltevio.coupon.presenter;

import com.caltevio.coupon.base.BaseCouponObserver;
import com.caltevio.coupon.base.BaseObserver;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.RetrofitHelper;
import com.caltevio.coupon.network.bean.UserInfoBean;
import com.caltevio.coupon.utils.rxbus.RBLoginBean;
import com.caltevio.coupon.utils.rxbus.RxBus;
import com.caltevio.coupon.view.IUserFrgView;

public class UserFrgPtr extends BasePresenter<IUserFrgView> {
    public UserFrgPtr(IUserFrgView mvpView) {
        super(mvpView);
    }

    /**
     * The UserInfoBean is passed to the view as received. A failure gets only BaseCouponObserver's
     * default handling.
     */
    public void loadUserInfo() {
        addSubscription(RetrofitHelper.getLoginApiService().loadUserInfo(), new BaseCouponObserver<UserInfoBean>() {
            @Override
            public void onNext(UserInfoBean userInfoBean) {
                mvpView.loadUserInfoBean(userInfoBean);
            }
        });
    }

    /**
     * This receives every RBLoginBean posted to RxBus after subscribing, for example the one
     * BindPhoneActivity posts after a successful bind. Call it once per presenter, or each event
     * is delivered to the view more than once.
     */
    public void initRxBus() {
        addSubscription(RxBus.getInstance().toObserverable(RBLoginBean.class), new BaseObserver<RBLoginBean>() {
            @Override
            public void onNext(RBLoginBean rbLoginBean) {
                super.onNext(rbLoginBean);
                mvpView.login(rbLoginBean);
            }
        });
    }
}
