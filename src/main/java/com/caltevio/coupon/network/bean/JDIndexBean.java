package com.caltevio.coupon.network.bean;

import java.util.List;

/**
 * JD home: the shop windows (page is the elite id, both page and title travel as String extras).
 */
public class JDIndexBean extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Payload holding the shop windows.
     */
    public static class DataBean {

        private List<ShopWindowBean> shop_window;

        public List<ShopWindowBean> getShop_window() {
            return shop_window;
        }

        /**
         * One shop window.
         */
        public static class ShopWindowBean {

            private String cover;
            private String page;
            private String title;

            public String getCover() {
                return cover;
            }

            public String getPage() {
                return page;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
