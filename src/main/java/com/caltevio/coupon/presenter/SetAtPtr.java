/*
 * Presenter for the settings screen. It sends a nickname and avatar change to the login API
 * service. When a response arrives, it shows a toast, saves the changed values to SpUtil storage
 * under the app context, and passes the response to the ISettingView.
 */
package com.caltevio.coupon.presenter;

import com.caltevio.coupon.CouponApp;
import com.caltevio.coupon.base.BaseCouponObserver;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.RetrofitHelper;
import com.caltevio.coupon.network.bean.BaseHttpBean;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.view.ISettingView;

public class SetAtPtr extends BasePresenter<ISettingView> {
    public SetAtPtr(ISettingView mvpView) {
        super(mvpView);
    }

    /**
     * Either argument may be null. Each one is written to storage only when it is non-null, so
     * passing null for one field keeps its stored value. Storage is written before the view
     * callback, so the view can already read the new values.
     */
    public void changeUserInfo(final String nickName, final String avatar) {
        addSubscription(RetrofitHelper.getLoginApiService().changeUserInfo(nickName, avatar),
                new BaseCouponObserver<BaseHttpBean>() {
            @Override
            public void onNext(BaseHttpBean baseHttpBean) {
                ToastUtils.showToast("修改成功");
                if (nickName != null) {
                    SpUtil.putString(CouponApp.getInstance(), SpUtil.nickname, nickName);
                }
                if (avatar != null) {
                    SpUtil.putString(CouponApp.getInstance(), SpUtil.headimg, avatar);
                }
                mvpView.changeUserInfo(baseHttpBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
