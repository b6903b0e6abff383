/*
 * Two callbacks: one receives a captcha answer, the other a login answer bean.
 */
package com.caltevio.coupon.view;

import com.caltevio.coupon.network.bean.GetCaptchaBean;
import com.caltevio.coupon.network.bean.LoginBeanByPhonePwd;

public interface IPhoneCodeView {
    void loadPhoneCaptcha(GetCaptchaBean getCaptchaBean);

    void quickLogin(LoginBeanByPhonePwd loginBeanByPhonePwd);
}
