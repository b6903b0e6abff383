/*
 * A single callback that receives a grant answer bean.
 */
package com.caltevio.coupon.view;

import com.caltevio.coupon.network.bean.JDGrantBean;

public interface IJDImpowerView {
    void loadJDGrant(JDGrantBean jdGrantBean);
}
