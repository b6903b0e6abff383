/*
 * Binds an IOrgistrtView to BasePresenter. It makes no requests, and only the constructor is
 * defined.
 */
package com.caltevio.coupon.presenter;

import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.view.IOrgistrtView;

public class LoginOrRegisterPtr extends BasePresenter<IOrgistrtView> {

    public LoginOrRegisterPtr(IOrgistrtView mvpView) {
        super(mvpView);
    }
}
