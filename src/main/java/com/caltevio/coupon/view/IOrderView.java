package com.caltevio.coupon.view;

import com.caltevio.coupon.network.bean.OrderListBean;

/**
 * Single callback, with the order-list answer.
 */
public interface IOrderView {
    void loadOrderList(OrderListBean orderListBean);
}
