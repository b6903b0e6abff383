package com.caltevio.coupon.network.bean;

/**
 * Coupon/purchase link of a Taobao item.
 */
public class PrivilegeLinkBean extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Payload holding the link.
     */
    public static class DataBean {

        private String link;

        public String getLink() {
            return link;
        }
    }
}
