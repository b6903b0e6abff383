/*
 * Loads goods by category for a JD home tab and listens on the RxBus for JDRefreshOrLoadMore
 * events. Both paths call BaseObserver's onNext first and then hand the value to the view. Neither
 * overrides onError, so failures get only the base handling.
 */
package com.caltevio.coupon.presenter;

import com.caltevio.coupon.base.BaseObserver;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.RetrofitHelper;
import com.caltevio.coupon.network.bean.JDGoodsByCatBean;
import com.caltevio.coupon.utils.rxbus.JDRefreshOrLoadMore;
import com.caltevio.coupon.utils.rxbus.RxBus;
import com.caltevio.coupon.view.IJDIndexMainFrgView;

public class JDIndexMainFrgPtr extends BasePresenter<IJDIndexMainFrgView> {

    public JDIndexMainFrgPtr(IJDIndexMainFrgView ijdIndexMainFrgView) {
        super(ijdIndexMainFrgView);
    }

    /**
     * categoryId, page and order are passed to loadGoodsByCat in that order. The page number is
     * supplied by the caller and not tracked here.
     */
    public void loadGoodsByCat(String categoryId, int page, String order) {
        addSubscription(RetrofitHelper.getJdApiService().loadGoodsByCat(categoryId, page, order), new BaseObserver<JDGoodsByCatBean>() {
            @Override
            public void onNext(JDGoodsByCatBean jdGoodsByCatBean) {
                super.onNext(jdGoodsByCatBean);
                mvpView.loadGoodsByCat(jdGoodsByCatBean);
            }
        });
    }

    /**
     * The subscription is typed to JDRefreshOrLoadMore, so the view receives those events already
     * as that type in loadRefreshOrLoadMore.
     */
    public void initBus() {
        addSubscription(RxBus.getInstance().toObserverable(JDRefreshOrLoadMore.class), new BaseObserver<JDRefreshOrLoadMore>() {
            @Override
            public void onNext(JDRefreshOrLoadMore jdRefreshOrLoadMore) {
                super.onNext(jdRefreshOrLoadMore);
                mvpView.loadRefreshOrLoadMore(jdRefreshOrLoadMore);
            }
        });
    }
}
