/*
 * Gson maps the phone captcha login answer into this class by field name. The payload holds the
 * user's identity, profile fields, token and role.
 */
package com.caltevio.coupon.network.bean;

/**
 * Answer to a phone login: the user and its token.
 */
public class LoginBeanByPhonePwd extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The logged-in user.
     */
    public static class DataBean {

        private String id;
        /**
         * Named after the JSON key "tokenid", which is the same name the request interceptor uses
         * for its header.
         */
        private String tokenid;
        private String nickname;
        private String realname;
        private String mobile;
        private String headimg;
        /**
         * Kept as a string, so callers compare it as text.
         */
        private String urole;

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
