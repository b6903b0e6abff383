/*
 * Callback a goods detail view fires when its coupon row is tapped.
 */
package com.caltevio.coupon.ui.listener;

public interface OnDetailClickListener {
    void onQuanClick();
}
