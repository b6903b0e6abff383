/*
 * Gson builds this from the home page answer. The payload holds two lists, one of banners and one
 * of tab icons, and each entry carries an image or icon plus a page link.
 */
package com.caltevio.coupon.network.bean;

import java.util.List;

/**
 * Home page head: banners and tab icons.
 */
public class IndexBean extends BaseHttpBean {

    /**
     * This field is filled from the "data" key of the JSON answer.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    /**
     * Payload of the home head.
     */
    public static class DataBeanX {

        private List<BannerBean> banner;
        /**
         * Filled from the "index_tab" key. Gson leaves it null when the key is absent, so callers
         * should check before iterating.
         */
        private List<IndexTabBean> index_tab;

        public List<BannerBean> getBanner() {
            return banner;
        }

        public List<IndexTabBean> getIndex_tab() {
            return index_tab;
        }

        /**
         * One banner; page is a link.
         */
        public static class BannerBean {

            private String img_url;
            private String page;

            public String getImg_url() {
                return img_url;
            }

            public String getPage() {
                return page;
            }
        }

        /**
         * One tab icon; page is a link.
         */
        public static class IndexTabBean {

            private String icon;
            private String name;
            private String page;

            public String getIcon() {
                return icon;
            }

            public String getName() {
                return name;
            }

            public String getPage() {
                return page;
            }
        }
    }
}
