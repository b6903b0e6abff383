/*
 * Wraps a response whose data is a list of BaseGoodBean entries, on top of what BaseHttpBean
 * holds.
 */
package com.caltevio.coupon.network.bean;

import java.util.List;

public class GuessLikeBean extends BaseHttpBean {


    private List<BaseGoodBean> data;

    public List<BaseGoodBean> getData() {
        return data;
    }

    public void setData(List<BaseGoodBean> data) {
        this.data = data;
    }

}
