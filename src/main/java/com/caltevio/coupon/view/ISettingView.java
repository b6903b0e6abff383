/*
 * A single callback that receives a base answer bean.
 */
package com.caltevio.coupon.view;

import com.caltevio.coupon.network.bean.BaseHttpBean;

public interface ISettingView {
    void changeUserInfo(BaseHttpBean baseHttpBean);
}
