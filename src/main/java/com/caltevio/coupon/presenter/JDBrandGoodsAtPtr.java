/*
 * Loads one page of a brand's goods through the JD service's loadJingfen call and passes the
 * JDGoodsByCatBean to the view.
 */
package com.caltevio.coupon.presenter;

import com.caltevio.coupon.base.BaseObserver;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.RetrofitHelper;
import com.caltevio.coupon.network.bean.JDGoodsByCatBean;
import com.caltevio.coupon.view.IJDBrandGoodsView;

public class JDBrandGoodsAtPtr extends BasePresenter<IJDBrandGoodsView> {

    public JDBrandGoodsAtPtr(IJDBrandGoodsView ijdBrandGoodsView) {
        super(ijdBrandGoodsView);
    }

    public void loadBrandGoods(int page, String brandId) {
        addSubscription(RetrofitHelper.getJdApiService().loadJingfen(page, brandId), new BaseObserver<JDGoodsByCatBean>() {
            @Override
            public void onNext(JDGoodsByCatBean jdGoodsByCatBean) {
                // The base onNext runs before the view gets the bean. Failures are left entirely
                // to BaseObserver.
                super.onNext(jdGoodsByCatBean);
                mvpView.loadBrandGoods(jdGoodsByCatBean);
            }
        });
    }
}
