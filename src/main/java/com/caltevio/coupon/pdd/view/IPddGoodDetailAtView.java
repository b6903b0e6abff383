package com.caltevio.coupon.pdd.view;

import com.caltevio.coupon.pdd.moudle.network.bean.PddGenerateBean;
import com.caltevio.coupon.pdd.moudle.network.bean.PddGoodsDetailBean;
import com.caltevio.coupon.pdd.moudle.network.bean.PddGoodsDetailShareBean;

/**
 * View callbacks for a Pdd goods detail screen: detail, generated link and share data.
 */
public interface IPddGoodDetailAtView {

    void loadPddGoodsDetail(PddGoodsDetailBean pddGoodsDetailBean);

    void getUrlGenerate(PddGenerateBean pddGenerateBean);

    void getShareDetail(PddGoodsDetailShareBean pddGoodsDetailShareBean);

    /** A request failed (no answer came): the loading overlay is taken away. */
    void onError();
}
