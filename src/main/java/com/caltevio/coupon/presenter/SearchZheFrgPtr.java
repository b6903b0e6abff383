/*
 * Runs the same keyword search against four services, one method for each, and every method takes
 * key, page and sort. Each result reaches the single loadSearchBean view method as a SearchBean,
 * whichever service answered, so the caller has to remember which platform it asked. Failures go
 * only to BaseCouponObserver.
 */
package com.caltevio.coupon.presenter;

import com.caltevio.coupon.base.BaseCouponObserver;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.RetrofitHelper;
import com.caltevio.coupon.network.bean.SearchBean;
import com.caltevio.coupon.view.ISearchZheView;

public class SearchZheFrgPtr extends BasePresenter<ISearchZheView> {

    public SearchZheFrgPtr(ISearchZheView iSearchZheView) {
        super(iSearchZheView);
    }

    /**
     * This is the base search service. The other three methods differ only in which service is
     * called.
     */
    public void loadSearchBean(String key, int page, int sort) {
        addSubscription(RetrofitHelper.getSearchApiService().loadSearchBean(key, page, sort), new BaseCouponObserver<SearchBean>() {
            @Override
            public void onNext(SearchBean searchBean) {
                mvpView.loadSearchBean(searchBean);
            }
        });
    }

    public void loadSearchPdd(String key, int page, int sort) {
        addSubscription(RetrofitHelper.getPddService().loadPddSearch(key, page, sort), new BaseCouponObserver<SearchBean>() {
            @Override
            public void onNext(SearchBean searchBean) {
                mvpView.loadSearchBean(searchBean);
            }
        });
    }

    public void loadSearchJD(String key, int page, int sort) {
        addSubscription(RetrofitHelper.getJdApiService().loadJDSearch(key, page, sort), new BaseCouponObserver<SearchBean>() {
            @Override
            public void onNext(SearchBean searchBean) {
                mvpView.loadSearchBean(searchBean);
            }
        });
    }

    /**
     * sort is passed unchanged, and its values are defined by the service, not checked here.
     */
    public void loadSearchVph(String key, int page, int sort) {
        addSubscription(RetrofitHelper.getVphApiService().loadVphSearch(key, page, sort), new BaseCouponObserver<SearchBean>() {
            @Override
            public void onNext(SearchBean searchBean) {
                mvpView.loadSearchBean(searchBean);
            }
        });
    }
}
