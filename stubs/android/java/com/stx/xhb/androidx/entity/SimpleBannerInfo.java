// Stand-in for XBanner's (com.stx.xhb.androidx) banner item base class, which no registry serves: the app's
// banner items extend it and override getXBannerUrl.
package com.stx.xhb.androidx.entity;

public abstract class SimpleBannerInfo {

    /** The image (usually a URL) this banner item shows. */
    public abstract Object getXBannerUrl();
}
