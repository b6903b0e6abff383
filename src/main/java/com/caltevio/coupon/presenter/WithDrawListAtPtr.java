/*
 * Presenter for the withdrawal history list. It requests one page of records from the balance API
 * service and passes the TKTixianBean to the view.
 */
package com.caltevio.coupon.presenter;

import com.caltevio.coupon.base.BaseObserver;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.RetrofitHelper;
import com.caltevio.coupon.network.bean.TKTixianBean;
import com.caltevio.coupon.view.IWithDrawListAtView;

public class WithDrawListAtPtr extends BasePresenter<IWithDrawListAtView> {
    public WithDrawListAtPtr(IWithDrawListAtView mvpView) {
        super(mvpView);
    }

    /**
     * page and page_size are passed unchanged to withdrawDL. Any paging logic, such as the
     * starting index, is left to the caller and the server.
     */
    public void withdrawTk(int page, int page_size) {
        addSubscription(RetrofitHelper.getBalanceApiservice().withdrawDL(page, page_size), new BaseObserver<TKTixianBean>() {
            @Override
            public void onNext(TKTixianBean baseHttpBean) {
                mvpView.withdrawTk(baseHttpBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
