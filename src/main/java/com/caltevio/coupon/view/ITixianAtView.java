/*
 * Three callbacks: one receives a withdraw-account answer, and two receive base answers, one for
 * binding and one for withdrawing.
 */
package com.caltevio.coupon.view;

import com.caltevio.coupon.network.bean.BaseHttpBean;
import com.caltevio.coupon.network.bean.WithdrawAccountBean;

public interface ITixianAtView {
    void loadAccount(WithdrawAccountBean withdrawAccountBean);

    void bindWithdrawAccount(BaseHttpBean baseHttpBean);

    void withdraw(BaseHttpBean baseHttpBean);
}
