/*
 * A single callback that receives a search-suggestion answer bean.
 */
package com.caltevio.coupon.view;

import com.caltevio.coupon.network.bean.SearchSugBean;

public interface ISearchView {
    void loadSearchSug(SearchSugBean searchSugBean);
}
