/*
 * Loads one page of orders filtered by a time range and keyword, and picks the platform's order
 * endpoint by a numeric type. All four branches decode into the same OrderListBean and call the
 * same view method, so the callback alone does not say which platform answered. Failures are left
 * to BaseCouponObserver.
 */
package com.caltevio.coupon.presenter;

import com.caltevio.coupon.base.BaseCouponObserver;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.RetrofitHelper;
import com.caltevio.coupon.network.bean.OrderListBean;
import com.caltevio.coupon.view.IOrderView;

public class OrderAtPtr extends BasePresenter<IOrderView> {

    public OrderAtPtr(IOrderView iOrderView) {
        super(iOrderView);
    }

    /**
     * type picks the endpoint: 1 Tb, 2 Pdd, 3 Jd, 4 Vph, as in the service method names. Any other
     * value, such as 0 or 5, matches no case, so no request is made and the view never hears back.
     */
    public void loadOrder(int page,String startTime,String endTime,String keyWord,int type) {
        switch (type) {
            case 1:
                // page, startTime, endTime and keyWord pass through unchanged in every branch. The
                // break keeps each type to exactly one request.
                addSubscription(RetrofitHelper.getOrderListApiService().loadTbOrderList(page,startTime,endTime,keyWord), new BaseCouponObserver<OrderListBean>() {
                    @Override
                    public void onNext(OrderListBean orderListBean) {
                        mvpView.loadOrderList(orderListBean);
                    }
                });
                break;
            case 2:
                addSubscription(RetrofitHelper.getOrderListApiService().loadPddOrderList(page,startTime,endTime,keyWord), new BaseCouponObserver<OrderListBean>() {
                    @Override
                    public void onNext(OrderListBean orderListBean) {
                        mvpView.loadOrderList(orderListBean);
                    }
                });
                break;
            case 3:
                addSubscription(RetrofitHelper.getOrderListApiService().loadJdOrderList(page,startTime,endTime,keyWord), new BaseCouponObserver<OrderListBean>() {
                    @Override
                    public void onNext(OrderListBean orderListBean) {
                        mvpView.loadOrderList(orderListBean);
                    }
                });
                break;
            case 4:
                addSubscription(RetrofitHelper.getOrderListApiService().loadVphOrderList(page,startTime,endTime,keyWord), new BaseCouponObserver<OrderListBean>() {
                    @Override
                    public void onNext(OrderListBean orderListBean) {
                        mvpView.loadOrderList(orderListBean);
                    }
                });
                break;
        }
    }
}
