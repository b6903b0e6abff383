/*
 * Holds a WeChat access token answer: the token and the openid it belongs to.
 */
package com.caltevio.coupon.network.bean;

/**
 * WeChat access token answer.
 */
public class WxTokenBean {

    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
