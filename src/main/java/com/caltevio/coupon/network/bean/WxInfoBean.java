/*
 * Holds a WeChat user info answer as plain fields: ids, nickname, avatar address, sex and
 * location, read only through getters.
 */
package com.caltevio.coupon.network.bean;

/**
 * WeChat user info answer.
 */
public class WxInfoBean {

    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;
    /**
     * An int, so an absent value reads as 0 instead of null, while the string fields read as null.
     */
    private int sex;
    private String country;
    private String province;
    private String city;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getSex() {
        return sex;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
