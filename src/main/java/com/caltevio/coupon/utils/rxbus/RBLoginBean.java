package com.caltevio.coupon.utils.rxbus;

/**
 * RxBus event: the user logged in (true) or out (false); no receiver reads which, so it is not kept.
 */
public class RBLoginBean {

    public RBLoginBean(boolean login) {
    }
}
