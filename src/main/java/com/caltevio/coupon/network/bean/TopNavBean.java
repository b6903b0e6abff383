package com.caltevio.coupon.network.bean;

import java.util.List;

/**
 * Top navigation tabs of the find page.
 */
public class TopNavBean extends BaseHttpBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One tab: id is the goods category id.
     */
    public static class DataBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
