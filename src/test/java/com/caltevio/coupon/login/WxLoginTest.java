package com.caltevio.coupon.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.ViewGroup;
import android.widget.EditText;

import com.caltevio.coupon.AppDriver;
import com.caltevio.coupon.R;
import com.caltevio.coupon.ui.activity.BindPhoneActivity;
import com.caltevio.coupon.ui.activity.LoginOrRegisterActivity;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** WeChat login: SendAuth out through CouponApp's IWXAPI, WeChat's reply into WXEntryActivity, phone binding. */
@RunWith(RobolectricTestRunner.class)
public class WxLoginTest {

    private static final String PHONE = "13712345678";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The intent WeChat starts the app's WXEntryActivity with, as the OpenSDK's handleIntent reads it. */
    private Intent wechatReply(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "diandi_wx_login";
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        Intent intent = new Intent(app, WXEntryActivity.class)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.CHECK_SUM, a.a(content, Build.SDK_INT, "com.tencent.mm"));
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        return intent.putExtras(bundle);
    }

    @Test
    public void loginButtonSendsSendAuthToWeChat() throws Exception {
        // WeChat present on the device, signed as the OpenSDK checks.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) cert.get(null))};
        shadowOf(app.getPackageManager()).installPackage(wechat);
        Activity entry = AppDriver.start(new Intent(app, LoginOrRegisterActivity.class));
        entry.findViewById(R.id.at_lgrg_tv_rg).performClick();
        Intent sent = AppDriver.nextStarted();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        SendAuth.Req req = new SendAuth.Req(sent.getExtras());
        assertEquals("snsapi_userinfo", req.scope);
    }

    @Test
    public void replyWithoutPhoneBindsOneThenLaterRepliesSignIn() {
        Activity wx = AppDriver.start(wechatReply(BaseResp.ErrCode.ERR_OK, "auth-code-1"));
        assertTrue(wx.isFinishing());
        Intent toBind = AppDriver.nextStarted();
        assertEquals(BindPhoneActivity.class.getName(), toBind.getComponent().getClassName());
        assertEquals("", SpUtil.getString(app, SpUtil.tokenId));

        Activity bind = AppDriver.start(toBind);
        ((EditText) bind.findViewById(R.id.at_bind_ed_phone)).setText(PHONE);
        bind.findViewById(R.id.at_bind_tv_getimInviteCode).performClick();
        ViewGroup content = bind.findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount());
        assertTrue(AppDriver.idleUntil(() -> "验证码已发送至137****5678".equals(ShadowToast.getTextOfLatestToast())));
        // The loading overlay is gone once the answer has come, so the code can be typed.
        assertEquals(1, content.getChildCount());
        ((EditText) bind.findViewById(R.id.at_bind_ed_code)).setText(server.captcha(PHONE));
        bind.findViewById(R.id.at_bind_sure).performClick();
        assertTrue(AppDriver.idleUntil(bind::isFinishing));
        assertEquals(PHONE, SpUtil.getString(app, SpUtil.mobile));

        // The same WeChat user again: the phone is bound, so the session is stored at once.
        SpUtil.cleanSharedPreference(app);
        AppDriver.start(wechatReply(BaseResp.ErrCode.ERR_OK, "auth-code-1"));
        assertTrue(AppDriver.idleUntil(() -> PHONE.equals(SpUtil.getString(app, SpUtil.mobile))));
        assertTrue(SpUtil.getString(app, SpUtil.tokenId).length() > 0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cancelledReplyShowsLoginFailed() {
        Activity wx = AppDriver.start(wechatReply(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
    }
}
