package com.caltevio.coupon.network.bean;

/**
 * Answer to a captcha request.
 */
public class GetCaptchaBean extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Payload holding the message to show.
     */
    public static class DataBean {

        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
