/*
 * A single callback that receives a search answer bean.
 */
package com.caltevio.coupon.view;

import com.caltevio.coupon.network.bean.SearchBean;

public interface ISearchZheView {
    void loadSearchBean(SearchBean searchBean);
}
