package com.caltevio.coupon.network.bean;

/**
 * Common part of the server's answers: code (Container.HttpSuccess on success) and msg. The fields
 * are public because callers read them directly.
 */
public class BaseHttpBean {

    public String code;
    public String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
