/*
 * Here "data" is the goods array itself, with no list wrapper object around it.
 */
package com.caltevio.coupon.network.bean;

import java.util.List;

/**
 * One page of JD goods.
 */
public class JDGoodsByCatBean extends BaseHttpBean {

    private List<OtherPlatFormBaseBean> data;

    public List<OtherPlatFormBaseBean> getData() {
        return data;
    }
}
