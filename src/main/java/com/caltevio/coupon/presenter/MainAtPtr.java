/*
 * Binds an IMainView to BasePresenter. It adds nothing beyond the constructor.
 */
package com.caltevio.coupon.presenter;

import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.view.IMainView;

public class MainAtPtr extends BasePresenter<IMainView> {

    public MainAtPtr(IMainView mvpView) {
        super(mvpView);
    }
}
