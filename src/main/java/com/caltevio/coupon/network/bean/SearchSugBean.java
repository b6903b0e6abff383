package com.caltevio.coupon.network.bean;

import java.util.List;

/**
 * Search suggestions: each entry of result is a list whose first element is the suggested word.
 */
public class SearchSugBean {

    private List<List<String>> result;

    public List<List<String>> getResult() {
        return result;
    }
}
