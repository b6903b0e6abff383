package com.caltevio.coupon.network.bean;

/**
 * Share text of a Taobao item.
 */
public class TbGoodShareBean extends BaseHttpBean {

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
