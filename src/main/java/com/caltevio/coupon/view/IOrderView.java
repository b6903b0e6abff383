package com.caltevio.coupon.view;

import com.caltevio.coupon.network.bean.OrderListBean;

/**
 * Single callback; its order-list bean parameter is named orderListBean.
 */
public interface IOrderView {
    void loadOrderList(OrderListBean orderListBean);
}
