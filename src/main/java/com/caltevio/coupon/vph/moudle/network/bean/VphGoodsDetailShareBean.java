package com.caltevio.coupon.vph.moudle.network.bean;

import com.caltevio.coupon.network.bean.BaseHttpBean;

/**
 * Share text of a Vipshop item.
 */
public class VphGoodsDetailShareBean extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Payload holding the share text.
     */
    public static class DataBean {

        private String tpwd;

        public String getTpwd() {
            return tpwd;
        }
    }
}
