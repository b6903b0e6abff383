/*
 * Presenter for the withdrawal-account screens. It makes three requests through the balance API
 * service: load the bound account, withdraw an amount, and bind an account name and number. Each
 * request forwards its response bean to the matching ITixianAtView callback.
 */
package com.caltevio.coupon.presenter;

import com.caltevio.coupon.base.BaseCouponObserver;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.RetrofitHelper;
import com.caltevio.coupon.network.bean.BaseHttpBean;
import com.caltevio.coupon.network.bean.WithdrawAccountBean;
import com.caltevio.coupon.view.ITixianAtView;

public class TixianAtptr extends BasePresenter<ITixianAtView> {
    public TixianAtptr(ITixianAtView mvpView) {
        super(mvpView);
    }

    /**
     * No onError override is given, so a failure gets only BaseCouponObserver's default handling
     * and the view is never told.
     */
    public void loadAccount() {
        addSubscription(RetrofitHelper.getBalanceApiservice().loadAccount(),
                new BaseCouponObserver<WithdrawAccountBean>() {
            @Override
            public void onNext(WithdrawAccountBean baseHttpBean) {
                mvpView.loadAccount(baseHttpBean);
            }
        });
    }

    /**
     * The amount goes to the service as a double, exactly as given, with no rounding or range
     * check here.
     */
    public void withdraw(double money) {
        addSubscription(RetrofitHelper.getBalanceApiservice().withdraw(money), new BaseCouponObserver<BaseHttpBean>() {
            @Override
            public void onNext(BaseHttpBean baseHttpBean) {
                mvpView.withdraw(baseHttpBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public void bindWithdrawAccount( String accName, String accNum) {
        // The service takes the account number first and the name second, the reverse of this
        // method's own parameters. The swap in this call keeps each value in its correct slot.
        addSubscription(RetrofitHelper.getBalanceApiservice().bindWithdrawAccount( accNum,  accName),
                new BaseCouponObserver<BaseHttpBean>() {
            @Override
            public void onNext(BaseHttpBean baseHttpBean) {
                mvpView.bindWithdrawAccount(baseHttpBean);
            }
        });
    }
}
