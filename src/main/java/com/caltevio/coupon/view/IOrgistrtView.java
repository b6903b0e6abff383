/*
 * An empty interface that declares no methods for implementers to supply.
 */
package com.caltevio.coupon.view;

public interface IOrgistrtView {

}
