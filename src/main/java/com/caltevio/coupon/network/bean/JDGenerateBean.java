package com.caltevio.coupon.network.bean;

/**
 * Purchase link of a JD item.
 */
public class JDGenerateBean extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Payload holding the short link.
     */
    public static class DataBean {

        private String shortURL;

        public String getShortURL() {
            return shortURL;
        }
    }
}
