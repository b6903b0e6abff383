/*
 * Gson fills this class with the JD category list. Each cat_id is a value to pass to
 * loadGoodsByCat.
 */
package com.caltevio.coupon.network.bean;

import java.util.List;

/**
 * JD goods categories.
 */
public class JDCategoryBean extends BaseHttpBean {

    /**
     * The "data" key is a JSON array here, not an object.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One category.
     */
    public static class DataBean {

        private String cat_id;
        private String cat_name;

        public String getCat_id() {
            return cat_id;
        }

        public String getCat_name() {
            return cat_name;
        }
    }
}
