/*
 * Declares two callbacks for one implementer: one receives a goods-list answer, the other a login
 * notice bean.
 */
package com.caltevio.coupon.view;

import com.caltevio.coupon.network.bean.GoodsListBean;
import com.caltevio.coupon.utils.rxbus.RBLoginBean;

public interface IGoodsListAtView {

    void loadGoodsList(GoodsListBean goodsListBean);

    /**
     * 其他界面登录接收通知
     * @param rbLoginBean
     */
    void receviceNotify(RBLoginBean rbLoginBean);

}
