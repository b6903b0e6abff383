/*
 * Two callbacks: one receives a user-info answer, the other a login bean.
 */
package com.caltevio.coupon.view;

import com.caltevio.coupon.network.bean.UserInfoBean;
import com.caltevio.coupon.utils.rxbus.RBLoginBean;

public interface IUserFrgView {

    void loadUserInfoBean(UserInfoBean userInfoBean);

    void login(RBLoginBean rbLoginBean);

}
