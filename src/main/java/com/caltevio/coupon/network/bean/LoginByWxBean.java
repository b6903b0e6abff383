/*
 * Gson maps the WeChat login answer into this class. Its payload has the same user fields as the
 * phone login plus bind_mobile, which decides whether the login can finish or must go on to
 * bindPhone.
 */
package com.caltevio.coupon.network.bean;

/**
 * Answer to a WeChat login; bind_mobile "0" means a phone must be bound first.
 */
public class LoginByWxBean extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The logged-in user.
     */
    public static class DataBean {

        /**
         * This is a string, so the check must be "0".equals(value), not a numeric comparison. A
         * missing key leaves it null.
         */
        private String bind_mobile;
        private String id;
        /**
         * If the server answers before a phone is bound, this may be empty or absent. Nothing in
         * this class guarantees a value.
         */
        private String tokenid;
        private String nickname;
        private String realname;
        private String mobile;
        private String headimg;
        private String urole;

        public String getBind_mobile() {
            return bind_mobile;
        }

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

        public String getUrole() {
            return urole;
        }
    }
}
