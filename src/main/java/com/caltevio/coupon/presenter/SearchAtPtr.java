/*
 * Requests search suggestions for a keyword and sid from the search-suggestion service. It passes
 * each SearchSugBean to the view after BaseObserver's onNext has run.
 */
package com.caltevio.coupon.presenter;

import com.caltevio.coupon.base.BaseObserver;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.RetrofitHelper;
import com.caltevio.coupon.network.bean.SearchSugBean;
import com.caltevio.coupon.view.ISearchView;

public class SearchAtPtr extends BasePresenter<ISearchView> {

    public SearchAtPtr(ISearchView iSearchView) {
        super(iSearchView);
    }

    public void loadSearchTao(String keyword,String sid) {
        addSubscription(RetrofitHelper.getSearchSugApiService().loadSearchTao(keyword,sid), new BaseObserver<SearchSugBean>() {
            @Override
            public void onNext(SearchSugBean searchSugBean) {
                super.onNext(searchSugBean);
                mvpView.loadSearchSug(searchSugBean);
            }

            // The override only calls super, so a failed suggestion request gets the base handling
            // and the view is not told.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

}
