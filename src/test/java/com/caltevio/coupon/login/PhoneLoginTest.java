package com.caltevio.coupon.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.caltevio.coupon.AppDriver;
import com.caltevio.coupon.R;
import com.caltevio.coupon.ui.activity.LoginPhoneActivity;
import com.caltevio.coupon.ui.activity.MainActivity;
import com.caltevio.coupon.ui.activity.PhoneCodeActivity;
import com.caltevio.coupon.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Phone login: the user tab's login entry, the phone number, the SMS code and the session. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    private static final String PHONE = "13912345678";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        SpUtil.putString(app, SpUtil.firstApp, "false");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void phoneLoginSignsInTheUserTab() {
        Activity main = AppDriver.start(new Intent(app, MainActivity.class));
        main.findViewById(R.id.atma_rb_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = main.findViewById(R.id.frg_user_name);
        assertEquals("请登录", name.getText().toString());
        name.performClick();
        Activity entry = AppDriver.start(AppDriver.nextStarted());
        entry.findViewById(R.id.at_lbrg_tv_login).performClick();
        Activity phone = AppDriver.start(AppDriver.nextStarted());
        ((EditText) phone.findViewById(R.id.at_login_ed_phone)).setText(PHONE);
        phone.findViewById(R.id.at_loginphone_btn).performClick();
        Activity code = AppDriver.start(AppDriver.nextStarted());
        assertEquals("验证码已发送至139****5678", ((TextView) code.findViewById(R.id.at_phoneCode_tv)).getText().toString());
        assertTrue(AppDriver.idleUntil(() -> server.captcha(PHONE) != null));
        ((EditText) code.findViewById(R.id.at_code_et)).setText(server.captcha(PHONE));
        // The tab redraws on RBLoginBean(true) from the session stored in SpUtil.
        assertTrue(AppDriver.idleUntil(() -> "用户5678".equals(name.getText().toString())));
        assertEquals(PHONE, SpUtil.getString(app, SpUtil.mobile));
        assertTrue(entry.isFinishing() && phone.isFinishing() && code.isFinishing());
    }

    @Test
    public void wrongCodeShowsTheServersMessage() {
        Activity code = AppDriver.start(new Intent(app, PhoneCodeActivity.class).putExtra("phone", PHONE));
        assertTrue(AppDriver.idleUntil(() -> server.captcha(PHONE) != null));
        ((EditText) code.findViewById(R.id.at_code_et)).setText("0000".equals(server.captcha(PHONE)) ? "1111" : "0000");
        assertTrue(AppDriver.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(code.isFinishing());
        assertEquals("", SpUtil.getString(app, SpUtil.tokenId));
    }

    @Test
    public void badPhoneNumberIsRefused() {
        Activity phone = AppDriver.start(new Intent(app, LoginPhoneActivity.class));
        ((EditText) phone.findViewById(R.id.at_login_ed_phone)).setText("12912345678");
        phone.findViewById(R.id.at_loginphone_btn).performClick();
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
