/*
 * Holds the withdraw account answer: the account and its name plus withdraw notes given both as
 * text and as an address, all strings.
 */
package com.caltevio.coupon.network.bean;

/**
 * The user's withdraw account.
 */
public class WithdrawAccountBean extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Account and withdraw notes.
     */
    public static class DataBean {

        /**
         * All four stay null when the answer omits them.
         */
        private String account;
        private String account_name;
        private String txsm;
        private String txsm_url;

        public String getAccount() {
            return account;
        }

        public String getAccount_name() {
            return account_name;
        }

        public String getTxsm() {
            return txsm;
        }

        public String getTxsm_url() {
            return txsm_url;
        }
    }
}
