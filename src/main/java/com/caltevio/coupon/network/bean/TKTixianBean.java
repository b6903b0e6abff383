/*
 * Holds one page of withdraw records: data is the record list, and each record keeps its account,
 * amount, times and status as strings, with no parsing or conversion here.
 */
package com.caltevio.coupon.network.bean;

import java.util.List;

/**
 * One page of withdraw records.
 */
public class TKTixianBean extends BaseHttpBean {

    /**
     * Stays null, not empty, when nothing fills it, so callers check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One record; status "1".."5".
     */
    public static class DataBean {

        private String account_info;
        private String ctime;
        private String account_name;
        private String amount;
        /**
         * A string, so any check against a status value must use equals rather than ==.
         */
        private String status;
        private String dealmark;
        private String dealtime;

        public String getAccount_info() {
            return account_info;
        }

        public String getCtime() {
            return ctime;
        }

        public String getAccount_name() {
            return account_name;
        }

        public String getAmount() {
            return amount;
        }

        public String getStatus() {
            return status;
        }

        public String getDealmark() {
            return dealmark;
        }

        public String getDealtime() {
            return dealtime;
        }
    }
}
