/*
 * Loads pages of goods for a list screen and relays login events from the RxBus to its view.
 * loadGoodsList passes the item id, page and page size to the goods-list service and gives the
 * GoodsListBean to the view. initBus forwards each RBLoginBean to receviceNotify.
 */
package com.caltevio.coupon.presenter;

import android.util.Log;

import com.caltevio.coupon.base.BaseObserver;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.RetrofitHelper;
import com.caltevio.coupon.network.bean.GoodsListBean;
import com.caltevio.coupon.utils.rxbus.RBLoginBean;
import com.caltevio.coupon.utils.rxbus.RxBus;
import com.caltevio.coupon.view.IGoodsListAtView;

public class GoodsListAtPtr extends BasePresenter<IGoodsListAtView> {

    public GoodsListAtPtr(IGoodsListAtView goodsListAtView) {
        super(goodsListAtView);
    }

    public void loadGoodsList(String itemID, int page, int pageSize) {
        addSubscription(RetrofitHelper.getGoodsListApiService().loadGoodsListBean(itemID, page, pageSize), new BaseObserver<GoodsListBean>() {
            @Override
            public void onNext(GoodsListBean goodsListBean) {
                mvpView.loadGoodsList(goodsListBean);
            }

            // A failure is only logged, not passed to the view. String.valueOf makes a null
            // message show as the text "null".
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.i("wssssssss", String.valueOf(e.getMessage()));
            }
        });
    }

    public void initBus() {
        addSubscription(RxBus.getInstance().toObserverable(RBLoginBean.class), new BaseObserver<RBLoginBean>() {
            @Override
            public void onNext(RBLoginBean rbLoginBean) {
                mvpView.receviceNotify(rbLoginBean);
            }
        });
    }
}
