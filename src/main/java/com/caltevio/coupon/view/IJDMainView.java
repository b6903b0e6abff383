/*
 * Three callbacks: an index answer, a category answer, and the same refresh-or-load-more event
 * type the index fragment view receives.
 */
package com.caltevio.coupon.view;

import com.caltevio.coupon.network.bean.JDCategoryBean;
import com.caltevio.coupon.network.bean.JDIndexBean;
import com.caltevio.coupon.utils.rxbus.JDRefreshOrLoadMore;

public interface IJDMainView {
    void loadIndex(JDIndexBean jdIndexBean);

    void loadCategory(JDCategoryBean jdCategoryBean);

    void loadJDRefreshLoad(JDRefreshOrLoadMore jdRefreshOrLoadMore);
}
