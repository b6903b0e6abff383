package com.caltevio.coupon.vph.ui.adapter;

import com.caltevio.coupon.base.BaseObserver;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.RetrofitHelper;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.vph.moudle.network.bean.VphGenerateBean;
import com.caltevio.coupon.vph.moudle.network.bean.VphGoodsDetailBean;
import com.caltevio.coupon.vph.moudle.network.bean.VphGoodsDetailShareBean;
import com.caltevio.coupon.vph.view.IVphGoodDetailAtView;

/**
 * Presenter for the goods detail screen. Each request is registered through addSubscription, and
 * its result is handed to mvpView.
 */
public class VphGoodDetailAtPtr extends BasePresenter<IVphGoodDetailAtView> {

    public VphGoodDetailAtPtr(IVphGoodDetailAtView mvpView) {
        super(mvpView);
    }


    /**
     * On failure the base observer's error handling runs, then the view hears of it.
     */
    public void loadVphGoodsDetail(String goodsId) {
        addSubscription(RetrofitHelper.getVphApiService().loadVphGoodsDetail(goodsId), new BaseObserver<VphGoodsDetailBean>() {
            @Override
            public void onNext(VphGoodsDetailBean vphGoodsDetailBean) {
                mvpView.loadVphGoodsDetail(vphGoodsDetailBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mvpView.onError();
            }
        });
    }

    /**
     * A failure is shown to the user as a toast of the exception message and then passed on to the
     * base error handling and the view.
     */
    public void getUrlGenerate(String goodsId) {
        addSubscription(RetrofitHelper.getVphApiService().getUrlGenerate(goodsId), new BaseObserver<VphGenerateBean>() {
            @Override
            public void onNext(VphGenerateBean vphGenerateBean) {
                mvpView.getUrlGenerate(vphGenerateBean);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(e.getMessage() + "  ");
                super.onError(e);
                mvpView.onError();
            }
        });
    }


    /**
     * Share details come from the Vph service. Errors follow BaseObserver's default handling,
     * then reach the view.
     */
    public void getShareDetail(String goodsId) {
        addSubscription(RetrofitHelper.getVphApiService().getShareDetail(goodsId), new BaseObserver<VphGoodsDetailShareBean>() {
            @Override
            public void onNext(VphGoodsDetailShareBean goodsDetailShareBean) {
                mvpView.getShareDetail(goodsDetailShareBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mvpView.onError();
            }
        });
    }
}
