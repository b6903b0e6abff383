package com.caltevio.coupon.view;

import com.caltevio.coupon.network.bean.JDGenerateBean;
import com.caltevio.coupon.network.bean.JDGoodsDetailBean;
import com.caltevio.coupon.network.bean.JDGoodsDetailShareBean;

/**
 * Detail, generated-link and share results each arrive through their own callback.
 */
public interface IJDGoodDetailAtView {
    void loadJDGoodsDetail(JDGoodsDetailBean jdGoodsDetailBean);

    void getUrlGenerate(JDGenerateBean jDGenerateBean);

    void getShareDetail(JDGoodsDetailShareBean jdGoodsDetailShareBean);

    /** A request failed (no answer came): the loading overlay is taken away. */
    void onError();
}
