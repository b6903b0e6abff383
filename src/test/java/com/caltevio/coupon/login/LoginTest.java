/*
 * Drives the login screens under Robolectric against StubServer: the phone path from the user tab
 * through code entry, the refusal of a wrong code or a bad number, and the WeChat path through
 * WXEntryActivity and BindPhoneActivity. Each test gets its own server from the field initializer,
 * stopped in tearDown, and the server's captcha lookup supplies the code a real user would
 * receive. wechatReply builds the intent the OpenSDK reads, so WXEntryActivity runs without a
 * WeChat app. Results are read from the session stored in SpUtil, from toasts and from which
 * activities finish.
 */
package com.caltevio.coupon.login;

import static com.caltevio.coupon.AppDriver.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caltevio.coupon.AppDriver;
import com.caltevio.coupon.R;
import com.caltevio.coupon.ui.activity.BindPhoneActivity;
import com.caltevio.coupon.ui.activity.LoginOrRegisterActivity;
import com.caltevio.coupon.ui.activity.LoginPhoneActivity;
import com.caltevio.coupon.ui.activity.MainActivity;
import com.caltevio.coupon.ui.activity.PhoneCodeActivity;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** Phone login, and WeChat login with phone binding, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started per test instance, so each test talks to its own server.
     */
    private final StubServer server = StubServer.start();

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The intent WeChat starts the app's WXEntryActivity with, as the OpenSDK's handleIntent reads it. */
    private Intent wechatReply(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "diandi_wx_login";
        Bundle extras = new Bundle();
        // toBundle writes errCode, code and state into the extras, which the SDK's handleIntent
        // reads back into a SendAuth.Resp.
        resp.toBundle(extras);
        // The content, SDK version and package passed as extras are passed to the CHECK_SUM call
        // too, so each pair must stay equal.
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        return new Intent(app, WXEntryActivity.class).putExtras(extras)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.CHECK_SUM, a.a(content, Build.SDK_INT, "com.tencent.mm"));
    }

    @Test
    public void phoneLoginSignsInTheUserTab() {
        // With the first run marked done, FirstAppDialog does not cover MainActivity.
        SpUtil.putString(app, SpUtil.firstApp, "false");
        Activity main = AppDriver.start(new Intent(app, MainActivity.class));
        // atma_rb_3 switches to the user tab; idling the main looper lets its fragment attach
        // before the name view is looked up.
        main.findViewById(R.id.atma_rb_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = main.findViewById(R.id.frg_user_name);
        name.performClick();
        // Each start of the next started intent runs the screen the previous click asked for,
        // following entry, then phone, then code.
        Activity entry = AppDriver.start(AppDriver.nextStarted());
        entry.findViewById(R.id.at_lbrg_tv_login).performClick();
        Activity phone = AppDriver.start(AppDriver.nextStarted());
        type(phone, R.id.at_login_ed_phone, "13912345678");
        phone.findViewById(R.id.at_loginphone_btn).performClick();
        Activity code = AppDriver.start(AppDriver.nextStarted());
        // The hint masks the middle four digits: 13912345678 shows as 139****5678.
        assertEquals("验证码已发送至139****5678", ((TextView) code.findViewById(R.id.at_phoneCode_tv)).getText().toString());
        // The code request is asynchronous, so the test waits until the server has recorded a code
        // for this number before typing it.
        assertTrue(AppDriver.idleUntil(() -> server.captcha("13912345678") != null));
        // No button is pressed: entering the full code is what submits it.
        type(code, R.id.at_code_et, server.captcha("13912345678"));
        // The tab redraws on RBLoginBean(true) from the session stored in SpUtil.
        assertTrue(AppDriver.idleUntil(() -> "用户5678".equals(name.getText().toString())));
        assertEquals("13912345678", SpUtil.getString(app, SpUtil.mobile));
        // A successful login finishes all three screens of the chain.
        assertTrue(entry.isFinishing() && phone.isFinishing() && code.isFinishing());
    }

    @Test
    public void wrongCodeShowsTheServersMessage() {
        Activity code = AppDriver.start(new Intent(app, PhoneCodeActivity.class).putExtra("phone", "13912345678"));
        assertTrue(AppDriver.idleUntil(() -> server.captcha("13912345678") != null));
        // Chooses a code that cannot be right: 0000, or 1111 when the real code happens to be
        // 0000.
        type(code, R.id.at_code_et, "0000".equals(server.captcha("13912345678")) ? "1111" : "0000");
        assertTrue(toastIs("验证码错误"));
        assertFalse(code.isFinishing());
        // An empty tokenId means no session was stored.
        assertEquals("", SpUtil.getString(app, SpUtil.tokenId));
    }

    @Test
    public void badPhoneNumberIsRefused() {
        Activity phone = AppDriver.start(new Intent(app, LoginPhoneActivity.class));
        // The number has eleven digits and is still refused.
        type(phone, R.id.at_login_ed_phone, "12912345678");
        phone.findViewById(R.id.at_loginphone_btn).performClick();
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        // Nothing is started, so the code screen never opens.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wechatButtonSendsSendAuthToWeChat() throws Exception {
        // WeChat present on the device, signed as the OpenSDK checks.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // The field is private; reading it lets the fake package carry the signature the SDK
        // compares.
        cert.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) cert.get(null))};
        shadowOf(app.getPackageManager()).installPackage(wechat);
        Activity entry = AppDriver.start(new Intent(app, LoginOrRegisterActivity.class));
        // at_lgrg_tv_rg starts an activity in the WeChat package rather than one of the app's own
        // screens.
        entry.findViewById(R.id.at_lgrg_tv_rg).performClick();
        Intent sent = AppDriver.nextStarted();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // Rebuilding a SendAuth.Req from the sent extras reads back the scope the app asked for.
        assertEquals("snsapi_userinfo", new SendAuth.Req(sent.getExtras()).scope);
    }

    @Test
    public void wechatReplyWithoutPhoneBindsOneThenSignsInAtOnce() {
        // An ERR_OK reply for a user with no bound phone finishes WXEntryActivity at once and
        // starts BindPhoneActivity without storing a token.
        Activity wx = AppDriver.start(wechatReply(BaseResp.ErrCode.ERR_OK, "auth-code-1"));
        assertTrue(wx.isFinishing());
        Intent toBind = AppDriver.nextStarted();
        assertEquals(BindPhoneActivity.class.getName(), toBind.getComponent().getClassName());
        assertEquals("", SpUtil.getString(app, SpUtil.tokenId));

        Activity bind = AppDriver.start(toBind);
        type(bind, R.id.at_bind_ed_phone, "13712345678");
        bind.findViewById(R.id.at_bind_tv_getimInviteCode).performClick();
        ViewGroup content = bind.findViewById(android.R.id.content);
        // While the code request is pending, content holds the page plus a loading overlay, hence
        // two children.
        assertEquals(2, content.getChildCount());
        // The toast masks the number the same way: 13712345678 shows as 137****5678.
        assertTrue(toastIs("验证码已发送至137****5678"));
        // The loading overlay is gone once the answer has come, so the code can be typed.
        assertEquals(1, content.getChildCount());
        // The page fills the screen below the status bar's spacer.
        ViewGroup page = (ViewGroup) content.getChildAt(0);
        assertEquals(page.getHeight(), page.getChildAt(1).getBottom());
        type(bind, R.id.at_bind_ed_code, server.captcha("13712345678"));
        bind.findViewById(R.id.at_bind_sure).performClick();
        assertTrue(AppDriver.idleUntil(bind::isFinishing));
        // Binding stores the bound number as the session's mobile.
        assertEquals("13712345678", SpUtil.getString(app, SpUtil.mobile));

        // The same WeChat user again: the phone is bound, so the session is stored at once.
        SpUtil.cleanSharedPreference(app);
        AppDriver.start(wechatReply(BaseResp.ErrCode.ERR_OK, "auth-code-1"));
        assertTrue(AppDriver.idleUntil(() -> "13712345678".equals(SpUtil.getString(app, SpUtil.mobile))));
        assertFalse(SpUtil.getString(app, SpUtil.tokenId).isEmpty());
        // Nothing is started after the session is stored, so BindPhoneActivity is not shown a
        // second time.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void getCodeWithNoAnswerTakesTheOverlayAway() {
        Activity bind = AppDriver.start(new Intent(app, BindPhoneActivity.class));
        // Stopped after the screen is up, so only the code request finds no server.
        server.stop();
        type(bind, R.id.at_bind_ed_phone, "13712345678");
        bind.findViewById(R.id.at_bind_tv_getimInviteCode).performClick();
        assertTrue(toastIs("请检查网络"));
        // One child left: the overlay is removed on failure as it is on success.
        assertEquals(1, ((ViewGroup) bind.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void cancelledWechatReplyShowsLoginFailed() {
        // A cancelled reply carries no code; the toast is shown and the activity finishes.
        Activity wx = AppDriver.start(wechatReply(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
    }
}
