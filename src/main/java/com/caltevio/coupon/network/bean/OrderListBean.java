/*
 * Gson maps one page of orders into this class, and all four platforms' order endpoints use it.
 * The payload wraps a list. Each order keeps every value, including money, times and status, as a
 * string exactly as the server sent it.
 */
package com.caltevio.coupon.network.bean;

import java.util.List;

/**
 * One page of orders.
 */
public class OrderListBean extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Payload holding the orders.
     */
    public static class DataBean {

        /**
         * Filled from the "list" key inside "data". A missing key leaves it null rather than
         * empty.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One order; order_status "1" paid, "4" expired, "5" settled.
         */
        public static class ListBean {

            private String item_title;
            /**
             * Amounts are strings, so callers that do arithmetic must parse them and handle null
             * or non-numeric text.
             */
            private String pay_price;
            private String order_no;
            /**
             * Compared as text against the codes listed above. Any other value matches none of
             * them.
             */
            private String order_status;
            private String share_fee;
            private String pre_share_fee;
            private String settle_time;
            private String pay_time;
            private String order_type;
            private String item_pic;

            public String getItem_title() {
                return item_title;
            }

            public String getPay_price() {
                return pay_price;
            }

            public String getOrder_no() {
                return order_no;
            }

            public String getOrder_status() {
                return order_status;
            }

            public String getShare_fee() {
                return share_fee;
            }

            public String getPre_share_fee() {
                return pre_share_fee;
            }

            public String getSettle_time() {
                return settle_time;
            }

            public String getPay_time() {
                return pay_time;
            }

            public String getOrder_type() {
                return order_type;
            }

            public String getItem_pic() {
                return item_pic;
            }
        }
    }
}
