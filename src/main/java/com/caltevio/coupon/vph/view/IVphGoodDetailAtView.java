package com.caltevio.coupon.vph.view;

import com.caltevio.coupon.vph.moudle.network.bean.VphGenerateBean;
import com.caltevio.coupon.vph.moudle.network.bean.VphGoodsDetailBean;
import com.caltevio.coupon.vph.moudle.network.bean.VphGoodsDetailShareBean;

public interface IVphGoodDetailAtView {
    void loadVphGoodsDetail(VphGoodsDetailBean bean);
    void getUrlGenerate(VphGenerateBean bean);
    void getShareDetail(VphGoodsDetailShareBean bean);
    /** A request failed (no answer came): the loading overlay is taken away. */
    void onError();
}
