package com.caltevio.coupon.network.bean;

/**
 * JD authorisation answer; no member is read.
 */
public class JDGrantBean extends BaseHttpBean {

}
