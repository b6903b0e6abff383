package com.caltevio.coupon.view;

import com.caltevio.coupon.network.bean.PrivilegeLinkBean;
import com.caltevio.coupon.network.bean.TbGoodDetailBean;
import com.caltevio.coupon.network.bean.TbGoodShareBean;

/**
 * Detail, privilege-link and share results each have their own callback.
 */
public interface ITbGoodDetailView {
    void loadGoodDetail(TbGoodDetailBean tbGoodDetailBean);

    void getPrivilegeLink(PrivilegeLinkBean privilegeLinkBean);

    void getShareDetail(TbGoodShareBean tbGoodShareBean);

    /** A request failed (no answer came): the loading overlay is taken away. */
    void onError();
}
