/*
 * Supplies the search-history screen with keyword suggestions and the hot-search list.
 * loadSearchTao repeats SearchAtPtr's request, with BaseObserver's onNext running before the view
 * call. loadHotSearch uses a different service and BaseCouponObserver. Neither request tells the
 * view about a failure.
 */
package com.caltevio.coupon.presenter;

import com.caltevio.coupon.base.BaseCouponObserver;
import com.caltevio.coupon.base.BaseObserver;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.RetrofitHelper;
import com.caltevio.coupon.network.bean.HotSearchBean;
import com.caltevio.coupon.network.bean.SearchSugBean;
import com.caltevio.coupon.view.ISearchHistoryView;

public class SearchHistoryAtPtr extends BasePresenter<ISearchHistoryView> {

    public SearchHistoryAtPtr(ISearchHistoryView mvpView) {
        super(mvpView);
    }

    public void loadSearchTao(String keyword, String sid) {
        addSubscription(RetrofitHelper.getSearchSugApiService().loadSearchTao(keyword, sid), new BaseObserver<SearchSugBean>() {
            @Override
            public void onNext(SearchSugBean searchSugBean) {
                super.onNext(searchSugBean);
                mvpView.loadSearchSug(searchSugBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Takes no arguments, and the HotSearchBean goes to the view unchanged.
     */
    public void loadHotSearch() {
        addSubscription(RetrofitHelper.getSearchApiService().loadHotSearch(), new BaseCouponObserver<HotSearchBean>() {
            @Override
            public void onNext(HotSearchBean hotSearchBean) {
                mvpView.loadHotSearch(hotSearchBean);
            }
        });
    }
}
