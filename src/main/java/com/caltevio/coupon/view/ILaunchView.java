/*
 * Two callbacks: one receives a version answer, the other is a no-argument error callback.
 */
package com.caltevio.coupon.view;

import com.caltevio.coupon.network.bean.VersionBean;

public interface ILaunchView {
    void loadVersion(VersionBean yQDVersionBean);
    void onError();
}
