/*
 * A single callback that takes a version answer together with a boolean flag.
 */
package com.caltevio.coupon.view;

import com.caltevio.coupon.network.bean.VersionBean;

public interface IMainView {

    void loadVersion(VersionBean versionBean, boolean isLook);
}
