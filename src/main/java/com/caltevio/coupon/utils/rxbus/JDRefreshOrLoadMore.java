package com.caltevio.coupon.utils.rxbus;

/**
 * RxBus event of the JD page: refresh, load more, or the loading has finished.
 */
public class JDRefreshOrLoadMore {

    public static final int refreshType = 1;
    public static final int loadMoreType = 2;
    public static final int finishType = 3;

    private int type;

    public JDRefreshOrLoadMore(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
