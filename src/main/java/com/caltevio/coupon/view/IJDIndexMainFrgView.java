/*
 * Two callbacks: one receives goods listed by category, the other a refresh-or-load-more event
 * object.
 */
package com.caltevio.coupon.view;

import com.caltevio.coupon.network.bean.JDGoodsByCatBean;
import com.caltevio.coupon.utils.rxbus.JDRefreshOrLoadMore;

public interface IJDIndexMainFrgView {
    void loadGoodsByCat(JDGoodsByCatBean jdGoodsByCatBean);

    void loadRefreshOrLoadMore(JDRefreshOrLoadMore jdFreshOrLoadMore);

}
