/*
 * Holds the PDD purchase link answer: data carries two link strings, schema_url and short_url.
 */
package com.caltevio.coupon.pdd.moudle.network.bean;

import com.caltevio.coupon.network.bean.BaseHttpBean;

/**
 * Purchase links of a PDD item.
 */
public class PddGenerateBean extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * App link and web link.
     */
    public static class DataBean {

        /**
         * Either may be null, so a caller falling back from one to the other checks both.
         */
        private String schema_url;
        private String short_url;

        public String getSchema_url() {
            return schema_url;
        }

        public String getShort_url() {
            return short_url;
        }
    }
}
