/*
 * Callbacks that FindFrgPtr uses to give the fragment its top navigation data and login events.
 */
package com.caltevio.coupon.presenter;

import com.caltevio.coupon.network.bean.TopNavBean;
import com.caltevio.coupon.utils.rxbus.RBLoginBean;

public interface IFindFrgView {

    void loadTopNav(TopNavBean topNavBean);

    void receviceNotify(RBLoginBean rbLoginBean);
}
