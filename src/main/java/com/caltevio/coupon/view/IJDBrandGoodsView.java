/*
 * A single callback that receives a goods-by-category answer bean.
 */
package com.caltevio.coupon.view;

import com.caltevio.coupon.network.bean.JDGoodsByCatBean;

public interface IJDBrandGoodsView {
    void loadBrandGoods(JDGoodsByCatBean jdGoodsByCatBean);
}
