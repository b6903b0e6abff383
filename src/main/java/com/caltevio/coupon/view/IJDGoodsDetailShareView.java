/*
 * Two callbacks, one receiving a goods-detail answer and the other a share-detail answer.
 */
package com.caltevio.coupon.view;

import com.caltevio.coupon.network.bean.JDGoodsDetailBean;
import com.caltevio.coupon.network.bean.JDGoodsDetailShareBean;

public interface IJDGoodsDetailShareView {

    void loadJDGoodDetail(JDGoodsDetailBean jdGoodsDetailBean);

    void getShareDetail(JDGoodsDetailShareBean jdGoodsDetailShareBean);
}
