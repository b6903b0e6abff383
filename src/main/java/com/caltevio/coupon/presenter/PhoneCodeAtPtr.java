/*
 * Handles login by phone and code. getCaptcha requests a captcha for a phone number, and
 * quickLogin sends the phone and code and receives a LoginBeanByPhonePwd. Each result goes
 * straight to the view. Neither overrides onError, so failures are left to BaseCouponObserver,
 * unlike BindPhoneAtPtr's getCaptcha, which also tells its view.
 */
package com.caltevio.coupon.presenter;

import com.caltevio.coupon.base.BaseCouponObserver;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.RetrofitHelper;
import com.caltevio.coupon.network.bean.GetCaptchaBean;
import com.caltevio.coupon.network.bean.LoginBeanByPhonePwd;
import com.caltevio.coupon.view.IPhoneCodeView;

public class PhoneCodeAtPtr extends BasePresenter<IPhoneCodeView> {

    public PhoneCodeAtPtr(IPhoneCodeView mvpView) {
        super(mvpView);
    }

    public void getCaptcha(String phone) {
        addSubscription(RetrofitHelper.getLoginApiService().getCaptcha(phone), new BaseCouponObserver<GetCaptchaBean>() {
            @Override
            public void onNext(GetCaptchaBean getCaptchaBean) {
                mvpView.loadPhoneCaptcha(getCaptchaBean);
            }
        });
    }

    /**
     * Nothing here makes getCaptcha run first; the code is sent exactly as given.
     */
    public void quickLogin(String phone, String code) {
        addSubscription(RetrofitHelper.getLoginApiService().quickLogin(phone, code), new BaseCouponObserver<LoginBeanByPhonePwd>() {
            @Override
            public void onNext(LoginBeanByPhonePwd loginBeanByPhonePwd) {
                mvpView.quickLogin(loginBeanByPhonePwd);
            }
        });
    }
}
