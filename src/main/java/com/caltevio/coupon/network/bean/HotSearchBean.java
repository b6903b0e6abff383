package com.caltevio.coupon.network.bean;

import java.util.List;

/**
 * Hot search words.
 */
public class HotSearchBean extends BaseHttpBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One word; color is a hex colour without '#'.
     */
    public static class DataBean {

        private String title;
        private String color;

        public String getTitle() {
            return title;
        }

        public String getColor() {
            return color;
        }
    }
}
