/*
 * Response bean for a Vipshop purchase-link request. It adds to the base response fields a data
 * payload whose two getters return the deep link and the long web link.
 */
package com.caltevio.coupon.vph.moudle.network.bean;

import com.caltevio.coupon.network.bean.BaseHttpBean;

/**
 * Purchase links of a Vipshop item.
 */
public class VphGenerateBean extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * App link and web link.
     */
    public static class DataBean {

        private String deeplinkUrl;
        private String longUrl;

        public String getDeeplinkUrl() {
            return deeplinkUrl;
        }

        public String getLongUrl() {
            return longUrl;
        }
    }
}
