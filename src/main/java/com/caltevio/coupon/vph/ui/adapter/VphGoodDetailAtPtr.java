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
     * On failure only the base observer's error handling runs, so the view gets no callback.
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
            }
        });
    }

    /**
     * A failure is shown to the user as a toast of the exception message and then passed on to the
     * base error handling.
     */
    public void getUrlGenerate(String url) {
        addSubscription(RetrofitHelper.getVphApiService().getUrlGenerate(url), new BaseObserver<VphGenerateBean>() {
            @Override
            public void onNext(VphGenerateBean vphGenerateBean) {
                mvpView.getUrlGenerate(vphGenerateBean);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(e.getMessage() + "  ");
                super.onError(e);
            }
        });
    }


    /**
     * Share details come from the Vph service. Only onNext is overridden, so
     * errors follow BaseObserver's default handling.
     */
    public void getShareDetail(String url) {
        addSubscription(RetrofitHelper.getVphApiService().getShareDetail(url), new BaseObserver<VphGoodsDetailShareBean>() {
            @Override
            public void onNext(VphGoodsDetailShareBean goodsDetailShareBean) {
                mvpView.getShareDetail(goodsDetailShareBean);
            }
        });
    }
}
