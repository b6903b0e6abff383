/*
 * Observer for responses that carry a code and a message: after the base handling, a response
 * whose code is not Container.HttpSuccess has its message shown as a toast, and errors keep
 * BaseObserver's handling.
 */
package com.caltevio.coupon.base;

import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.network.bean.BaseHttpBean;
import com.caltevio.coupon.utils.ToastUtils;

public abstract class BaseCouponObserver<T extends BaseHttpBean> extends BaseObserver<T> {
    @Override
    public void onNext(T t) {
        super.onNext(t);
        if (!Container.HttpSuccess.equals(t.getCode())) {
            ToastUtils.showToast(t.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }
}
