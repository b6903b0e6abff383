/*
 * Contract for binding a view to a presenter and releasing it.
 */
package com.caltevio.coupon.base;

public interface Presenter<V> {
    void attachView(V v);

    void detachView();
}
