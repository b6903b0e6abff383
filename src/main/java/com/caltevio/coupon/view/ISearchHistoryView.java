/*
 * Two callbacks: a hot-search answer, and a search-suggestion answer of the same type the search
 * view takes.
 */
package com.caltevio.coupon.view;

import com.caltevio.coupon.network.bean.HotSearchBean;
import com.caltevio.coupon.network.bean.SearchSugBean;

public interface ISearchHistoryView {
    void loadHotSearch(HotSearchBean hotSearchBean);

    void loadSearchSug(SearchSugBean searchSugBean);
}
