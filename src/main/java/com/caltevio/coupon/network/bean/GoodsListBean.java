package com.caltevio.coupon.network.bean;

import java.util.List;

/**
 * One page of goods of a category.
 */
public class GoodsListBean extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Payload holding the goods list.
     */
    public static class DataBean {

        private List<BaseGoodBean> list;

        public List<BaseGoodBean> getList() {
            return list;
        }
    }
}
