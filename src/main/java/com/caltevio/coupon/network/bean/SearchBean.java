package com.caltevio.coupon.network.bean;

import java.util.List;

/**
 * One page of search results (every platform).
 */
public class SearchBean extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Payload holding the goods found.
     */
    public static class DataBean {

        private List<BaseGoodBean> data;

        public List<BaseGoodBean> getData() {
            return data;
        }
    }
}
