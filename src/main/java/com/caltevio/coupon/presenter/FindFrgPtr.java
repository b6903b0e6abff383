/*
 * Feeds the find fragment's view from two sources. loadTopNav requests the top navigation once and
 * passes the TopNavBean on. initBus subscribes to RBLoginBean events on the RxBus, so login events
 * posted after that call reach the view's receviceNotify.
 */
package com.caltevio.coupon.presenter;

import com.caltevio.coupon.base.BaseObserver;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.RetrofitHelper;
import com.caltevio.coupon.network.bean.TopNavBean;
import com.caltevio.coupon.utils.rxbus.RBLoginBean;
import com.caltevio.coupon.utils.rxbus.RxBus;

public class FindFrgPtr extends BasePresenter<IFindFrgView> {

    public FindFrgPtr(IFindFrgView findFrgView) {
        super(findFrgView);
    }

    public void loadTopNav() {
        addSubscription(RetrofitHelper.getFindApiService().loadTopNav(), new BaseObserver<TopNavBean>() {
            @Override
            public void onNext(TopNavBean topNavBean) {
                mvpView.loadTopNav(topNavBean);
            }

            // The override only calls super, so failures keep the base handling and the view is
            // never told.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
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
