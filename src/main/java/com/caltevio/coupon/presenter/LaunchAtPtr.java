/*
 * Fetches version information at launch as a raw ResponseBody and parses it by hand. The JSON is
 * read, and two keys under "data" are dropped when they hold a boolean. The edited tree is then
 * mapped by Gson onto VersionBean for the view. A parse failure and a request failure both end at
 * the view's onError.
 */
package com.caltevio.coupon.presenter;

import com.google.gson.Gson;
import com.caltevio.coupon.base.BaseObserver;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.RetrofitHelper;
import com.caltevio.coupon.network.bean.VersionBean;
import com.caltevio.coupon.view.ILaunchView;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class LaunchAtPtr extends BasePresenter<ILaunchView> {

    public LaunchAtPtr(ILaunchView mvpView) {
        super(mvpView);
    }

    public void loadVersion() {
        addSubscription(RetrofitHelper.getVersionApiService().loadVersionBean(), new BaseObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {
                Gson mGson = new Gson();
                VersionBean versionBean = null;
                try {
                    // bytes() reads the whole body into memory, and new String uses the platform
                    // default charset.
                    String json = new String(responseBody.bytes());
                    JSONObject root = new JSONObject(json);
                    // A missing "data" throws here, and the catch below then reports onError.
                    JSONObject data = root.getJSONObject("data");
                    // Only a Boolean value is removed; an object, string or number is kept for
                    // Gson. For example, "up_version": false loses its key, so Gson never sees a
                    // boolean where VersionBean's field is mapped.
                    if (data.opt("up_version") instanceof Boolean) {
                        data.remove("up_version");
                    }
                    if (data.opt("start_img") instanceof Boolean) {
                        data.remove("start_img");
                    }
                    // data is nested inside root, so the removals above show up in
                    // root.toString().
                    versionBean = mGson.fromJson(root.toString(), VersionBean.class);
                    mvpView.loadVersion(versionBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The catch stops any parse exception from leaving onNext and routes it to the
                    // view as an error instead.
                    mvpView.onError();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Here the view is told before the base handling, the reverse of the order
                // BindPhoneAtPtr and JDGoodDetailAtPtr use.
                mvpView.onError();
                super.onError(e);
            }
        });
    }

}
