/*
 * Entry screen for signing in. One button goes to phone-number login, one sends an authorization
 * request through the WX SDK, one opens the agreement page in a web view, and the close icon
 * finishes the screen. While alive it is registered in the app-wide login-activity list, so code
 * holding that list can reach it, and onDestroy removes it again.
 */
package com.caltevio.coupon.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.caltevio.coupon.CouponApp;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPActivity;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.presenter.LoginOrRegisterPtr;
import com.caltevio.coupon.ui.view.ImageUtils;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.view.IOrgistrtView;

public class LoginOrRegisterActivity extends BaseMVPActivity<LoginOrRegisterPtr> implements IOrgistrtView, View.OnClickListener {
    private TextView mTvLogin;
    private TextView mTvRg;
    private ImageView mImClose;
    private ImageView mImTou;
    private LinearLayout mllatXieyi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        this.addStatus = false;
        super.onCreate(savedInstanceState);
        setStatusBarTextColor(true);
        setContentView(R.layout.activity_loginorregister);
        initView();
        // Paired with the removal in onDestroy; without that removal the shared list would keep a
        // finished activity.
        CouponApp.getInstance().getLoginActivities().add(this);

    }


    private void initView() {
        mImTou = findViewById(R.id.at_lgrg_imv);
        ImageUtils.setImg(this, R.mipmap.ic_launcher, mImTou, 16);
        mTvLogin = findViewById(R.id.at_lbrg_tv_login);
        mTvRg = findViewById(R.id.at_lgrg_tv_rg);
        mllatXieyi = findViewById(R.id.at_loginorRe_xieyi);
        mllatXieyi.setOnClickListener(this);
        mImClose = findViewById(R.id.at_lbrg_iv_close);
        mTvLogin.setOnClickListener(this);
        mTvRg.setOnClickListener(this);
        mImClose.setOnClickListener(this);
    }

    @Override
    protected LoginOrRegisterPtr createPresenter() {
        // The presenter receives this activity as its IOrgistrtView.
        return new LoginOrRegisterPtr(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.at_lbrg_iv_close:
                finish();
                break;
            case R.id.at_lbrg_tv_login:
                Intent intent = new Intent(this, LoginPhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.at_lgrg_tv_rg:
                wxLogin();
                break;
            case R.id.at_loginorRe_xieyi:
                Intent xieyi = new Intent(this, WebViewActivity.class);
                xieyi.putExtra("url", Container.xieyi);
                startActivity(xieyi);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        CouponApp.getInstance().getLoginActivities().remove(this);
        super.onDestroy();
    }

    public void wxLogin() {
        IWXAPI iwxapi = CouponApp.getInstance().getIwxApi();
        // Without the client installed the request cannot be delivered, so the user gets a toast
        // and nothing is sent.
        if (!iwxapi.isWXAppInstalled()) {
            ToastUtils.showToast("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        // sendReq only hands the request over and does not wait for a reply. Nothing in this class
        // reads the reply; state carries the fixed value set above.
        iwxapi.sendReq(req);
    }
}
