/*
 * Three callbacks for one implementer: a guess-like answer, an index answer, and a login bean of
 * the same type the goods list receives.
 */
package com.caltevio.coupon.view;

import com.caltevio.coupon.network.bean.GuessLikeBean;
import com.caltevio.coupon.network.bean.IndexBean;
import com.caltevio.coupon.utils.rxbus.RBLoginBean;

public interface IGuessLikeFrgView {
    void guessLike(GuessLikeBean guessLikeBean);

    void getIndex(IndexBean indexBean);

    void login(RBLoginBean rbLoginBean);
}
