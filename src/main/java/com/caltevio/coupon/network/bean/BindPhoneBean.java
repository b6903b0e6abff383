/*
 * Gson maps the server's answer to a phone-binding request into this class by field name. The
 * payload describes the user who is now logged in.
 */
package com.caltevio.coupon.network.bean;

/**
 * Answer to binding a phone to a WeChat login.
 */
public class BindPhoneBean extends BaseHttpBean {

    /**
     * Gson leaves this null when the answer has no "data" key.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The logged-in user.
     */
    public static class DataBean {

        /**
         * There are no setters. Gson fills these fields by reflection, so renaming one leaves it
         * null.
         */
        private String id;
        private String tokenid;
        private String nickname;
        private String realname;
        private String mobile;
        private String headimg;

        public String getId() {
            return id;
        }

        public String getTokenid() {
            return tokenid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRealname() {
            return realname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getHeadimg() {
            return headimg;
        }
    }
}
