/*
 * Backs the JD main screen with two separate requests, the index data and the category list, plus
 * an RxBus subscription for JDRefreshOrLoadMore events. Each success first runs BaseObserver's
 * onNext and then the matching view method. The two requests' onError overrides only call super,
 * so the view has no failure callback from this class.
 */
package com.caltevio.coupon.presenter;

import com.caltevio.coupon.base.BaseObserver;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.RetrofitHelper;
import com.caltevio.coupon.network.bean.JDCategoryBean;
import com.caltevio.coupon.network.bean.JDIndexBean;
import com.caltevio.coupon.utils.rxbus.JDRefreshOrLoadMore;
import com.caltevio.coupon.utils.rxbus.RxBus;
import com.caltevio.coupon.view.IJDMainView;

public class JDMainAtPtr extends BasePresenter<IJDMainView> {

    public JDMainAtPtr(IJDMainView iJDMainView) {
        super(iJDMainView);
    }

    public void loadIndex() {
        addSubscription(RetrofitHelper.getJdApiService().loadjdIndex(), new BaseObserver<JDIndexBean>() {
            @Override
            public void onNext(JDIndexBean jdIndexBean) {
                super.onNext(jdIndexBean);
                mvpView.loadIndex(jdIndexBean);
            }

            // Only the base handling runs. A failed index request leaves the view without data and
            // without notice.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public void loadCategory() {
        addSubscription(RetrofitHelper.getJdApiService().loadCategory(), new BaseObserver<JDCategoryBean>() {
            @Override
            public void onNext(JDCategoryBean jdCategoryBean) {
                super.onNext(jdCategoryBean);
                mvpView.loadCategory(jdCategoryBean);
            }

            // The same holds for the category request: the view is not told of a failure.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * JDIndexMainFrgPtr subscribes to this same event type, so any change to JDRefreshOrLoadMore
     * affects both views.
     */
    public void initBus() {
        addSubscription(RxBus.getInstance().toObserverable(JDRefreshOrLoadMore.class), new BaseObserver<JDRefreshOrLoadMore>() {
            @Override
            public void onNext(JDRefreshOrLoadMore jdRefreshOrLoadMore) {
                super.onNext(jdRefreshOrLoadMore);
                mvpView.loadJDRefreshLoad(jdRefreshOrLoadMore);
            }
        });
    }
}
