/*
 * A single callback that receives a TKTixianBean answer.
 */
package com.caltevio.coupon.view;

import com.caltevio.coupon.network.bean.TKTixianBean;

public interface IWithDrawListAtView {
    void withdrawTk(TKTixianBean tkTixianBean);
}
