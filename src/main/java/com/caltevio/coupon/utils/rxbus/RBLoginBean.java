package com.caltevio.coupon.utils.rxbus;

/**
 * RxBus event: the user logged in (true) or out (false).
 */
public class RBLoginBean {

    private boolean login;

    public RBLoginBean(boolean login) {
        this.login = login;
    }
}
