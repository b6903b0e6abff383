/*
 * Drives the phone-binding screen: each method starts one request on the login API service and
 * hands the parsed bean to the view given at construction. getCaptcha also tells the view about a
 * failure after BaseObserver's own error handling. bindPhone overrides only onNext, so a failure
 * there gets the base handling alone and the view is not told.
 */
package com.caltevio.coupon.presenter;

import com.caltevio.coupon.base.BaseObserver;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.RetrofitHelper;
import com.caltevio.coupon.network.bean.BindPhoneBean;
import com.caltevio.coupon.network.bean.GetCaptchaBean;
import com.caltevio.coupon.view.IBindPhoneAtView;

public class BindPhoneAtPtr extends BasePresenter<IBindPhoneAtView> {
    public BindPhoneAtPtr(IBindPhoneAtView mvpView) {
        super(mvpView);
    }

    public void getCaptcha(String phone) {
        addSubscription(RetrofitHelper.getLoginApiService().getCaptcha(phone), new BaseObserver<GetCaptchaBean>() {
            @Override
            public void onNext(GetCaptchaBean getCaptchaBean) {
                mvpView.loadPhoneCaptcha(getCaptchaBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mvpView.onError();
            }
        });
    }

    /**
     * The five values go to the service in the order given, and nothing checks them here. Only
     * success reaches the view through loadBindPhone.
     */
    public void bindPhone(String phone, String vcode, String openid, String unionid, String token) {
        addSubscription(RetrofitHelper.getLoginApiService().bindPhone(phone, vcode, openid, unionid, token), new BaseObserver<BindPhoneBean>() {
            @Override
            public void onNext(BindPhoneBean bindPhoneBean) {
                mvpView.loadBindPhone(bindPhoneBean);
            }
        });
    }
}
