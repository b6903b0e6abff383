package com.caltevio.coupon.view;

import com.caltevio.coupon.network.bean.BindPhoneBean;
import com.caltevio.coupon.network.bean.GetCaptchaBean;

/**
 * View contract for phone binding, with one callback per response bean.
 */
public interface IBindPhoneAtView {

    void loadPhoneCaptcha(GetCaptchaBean getCaptchaBean);

    void loadBindPhone(BindPhoneBean bindPhoneBean);

    /** The captcha request failed (no answer came): the loading overlay is taken away. */
    void onError();

}
