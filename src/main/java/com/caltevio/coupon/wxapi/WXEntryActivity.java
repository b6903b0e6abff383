/*
 * Receives WeChat's answers to this app's requests and turns a granted login into an app session.
 * The SDK handler in onCreate passes the launching intent back to onResp, which shows a toast on a
 * denied or cancelled share or login. On a successful login, onResp chains three requests: it
 * exchanges the auth code for an access token, uses the token to fetch the WeChat profile, and
 * sends that profile to the app's own login endpoint. The activity always finishes at the end of
 * onResp, so it acts only as a pass-through screen.
 */
package com.caltevio.coupon.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.caltevio.coupon.CouponApp;
import com.caltevio.coupon.base.BaseObserver;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.network.RetrofitHelper;
import com.caltevio.coupon.network.bean.LoginByWxBean;
import com.caltevio.coupon.network.bean.WxInfoBean;
import com.caltevio.coupon.network.bean.WxTokenBean;
import com.caltevio.coupon.ui.activity.BindPhoneActivity;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.utils.rxbus.RBLoginBean;
import com.caltevio.coupon.utils.rxbus.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Registered as the event handler for the intent it receives, so each delivery of the intent
 * creates a new instance that handles one response and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * These values are compared with resp.getType() to tell a login answer from a share answer,
     * because both arrive through the same onResp.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;// 登录
    private static final int RETURN_MSG_TYPE_SHARE = 2;// 分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads the response out of the launching intent and calls onReq or onResp on
        // this activity before onCreate returns.
        CouponApp.getInstance().getIwxApi().handleIntent(getIntent(), WXEntryActivity.this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // 19: 拉起小程序的返回
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // 小程序消息
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProgramResp.extMsg;
        }
        // A denied or cancelled request shares one branch through the fall-through from
        // ERR_AUTH_DENIED. Other error codes match no case, show nothing and go straight to
        // finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:// 发送被拒绝
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户点击取消并返回
                // Only login and share types get a message, so a denied mini-program launch shows
                // no toast.
                if (RETURN_MSG_TYPE_SHARE == resp.getType()){
                    ToastUtils.showToast("分享失败");
                }else if (RETURN_MSG_TYPE_LOGIN == resp.getType()){
                    ToastUtils.showToast("登录失败");
                }

                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:// 登录
                        //用户换取access_token的code，仅在ErrCode为0时有效
                        String code = ((SendAuth.Resp) resp).code;
                        String wxAppId = "YOUR_WX_APP_ID";
                        String wxAppSecret = "YOUR_WX_APP_SECRET";
                        // Each later request is started inside the previous observer's onNext, so
                        // the profile is fetched only after a token arrives, and the backend login
                        // runs only after the profile arrives. All network work runs on the io
                        // scheduler, and results come back on the main thread.
                        RetrofitHelper.getWxTokenApiService().loadWxToken(wxAppId,wxAppSecret,code,"authorization_code")
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<WxTokenBean>() {
                                    @Override
                                    public void onNext(WxTokenBean bean) {
                                        // Both the access token and the openid from the token
                                        // response are needed to fetch the profile of the user who
                                        // authorised.
                                        RetrofitHelper.getWxTokenApiService().loadWxInfo(bean.getAccess_token(),bean.getOpenid())
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new BaseObserver<WxInfoBean>() {
                                                    @Override
                                                    public void onNext(WxInfoBean wxInfoBean) {
                                                        // The numeric sex field is sent as a string by
                                                        // concatenating it with an empty string. The openid
                                                        // and unionid are kept in wxInfoBean so they can be
                                                        // reused for binding a phone.
                                                        RetrofitHelper.getLoginApiService().loginByWx(wxInfoBean.getOpenid(), wxInfoBean.getUnionid()
                                                                , wxInfoBean.getNickname(), wxInfoBean.getHeadimgurl(), wxInfoBean.getSex()+""
                                                                , wxInfoBean.getCountry(), wxInfoBean.getProvince(), wxInfoBean.getCity())
                                                                .subscribeOn(Schedulers.io())
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(new BaseObserver<LoginByWxBean>() {
                                                                    @Override
                                                                    public void onNext(LoginByWxBean loginBean) {
                                                                        // A response whose code is not the success value is
                                                                        // ignored, so no session is stored and no event is
                                                                        // posted.
                                                                        if (Container.HttpSuccess.equals(loginBean.getCode())) {
                                                                            // When bind_mobile is "0", the WeChat account is not
                                                                            // yet linked to a phone. The session is not stored;
                                                                            // instead, the openid and unionid are handed to
                                                                            // BindPhoneActivity so it can finish the login.
                                                                            if ("0".equals(loginBean.getData().getBind_mobile())){
                                                                                Intent intent_bindPhone = new Intent(WXEntryActivity.this, BindPhoneActivity.class);
                                                                                intent_bindPhone.putExtra("openid",wxInfoBean.getOpenid());
                                                                                intent_bindPhone.putExtra("unionid",wxInfoBean.getUnionid());
                                                                                startActivity(intent_bindPhone);
                                                                            }else {
                                                                                // The numeric id and role are stored as strings, the
                                                                                // same way as the other six profile fields, so they
                                                                                // can all be read back through the same getter.
                                                                                SpUtil.putString(CouponApp.getInstance(), SpUtil.userId,loginBean.getData().getId()+"");
                                                                                SpUtil.putString(CouponApp.getInstance(), SpUtil.tokenId,loginBean.getData().getTokenid());
                                                                                SpUtil.putString(CouponApp.getInstance(), SpUtil.nickname,loginBean.getData().getNickname());
                                                                                SpUtil.putString(CouponApp.getInstance(), SpUtil.realname,loginBean.getData().getRealname());
                                                                                SpUtil.putString(CouponApp.getInstance(), SpUtil.mobile,loginBean.getData().getMobile());
                                                                                SpUtil.putString(CouponApp.getInstance(), SpUtil.headimg,loginBean.getData().getHeadimg());
                                                                                SpUtil.putString(CouponApp.getInstance(), SpUtil.urole,loginBean.getData().getUrole()+"");
                                                                                // The login event is posted only after all seven
                                                                                // values are written, so subscribers that react to
                                                                                // it can read the new session from SpUtil.
                                                                                RxBus.getInstance().post(new RBLoginBean(true));
                                                                            }
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onError(Throwable e) {
                                                                        // A failure at any stage stops the chain at that
                                                                        // stage. Only BaseObserver's own error handling runs
                                                                        // here, and later requests are never made.
                                                                        super.onError(e);
                                                                    }
                                                                });
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        super.onError(e);
                                                    }
                                                });
                                    }
                                });
                        break;
                    case RETURN_MSG_TYPE_SHARE:// 分享
                        finish();
                        break;
                }
                break;
        }
        // This runs for every response, including a login whose requests are still in progress.
        // Their callbacks run after the activity has started finishing and still use it as the
        // Context for BindPhoneActivity.
        finish();
    }
}
