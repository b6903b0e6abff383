/*
 * Screen where the user types a phone number before moving on to code entry. The confirm button
 * checks the text and, if it passes, starts PhoneCodeActivity with the number as the "phone"
 * extra. The back icon finishes the screen and the agreement row opens the web page. Like the
 * entry screen, it sits in the app-wide login-activity list from onCreate to onDestroy.
 */
package com.caltevio.coupon.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltevio.coupon.CouponApp;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPActivity;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.utils.VerifyUtils;

public class LoginPhoneActivity extends BaseMVPActivity implements View.OnClickListener {
    private ImageView mImBack;
    private EditText mEtPhone;
    private Button mBtnSure;
    private LinearLayout mllXieyi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone);
        initView();
        CouponApp.getInstance().getLoginActivities().add(this);

    }

    private void initView() {
        mEtPhone = findViewById(R.id.at_login_ed_phone);
        mBtnSure = findViewById(R.id.at_loginphone_btn);
        mImBack = findViewById(R.id.at_lg_phone_imgback);
        mllXieyi = findViewById(R.id.at_loginphone_xieyi);
        mBtnSure.setOnClickListener(this);
        mImBack.setOnClickListener(this);
        mllXieyi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.at_loginphone_btn:
                // The raw text is used without trimming. Empty text gets one toast, and non-empty
                // text that fails isMobileNumber gets another; in both cases the method returns
                // before any navigation.
                String et = mEtPhone.getText().toString();
                if (!TextUtils.isEmpty(et)) {
                    if (!VerifyUtils.isMobileNumber(et)) {
                        ToastUtils.showToast("请输入正确的电话号码");
                        return;
                    }
                } else {
                    ToastUtils.showToast("请输入电话号码");
                    return;
                }
                // Reached only when the number passed both checks; the same untrimmed text is
                // passed on.
                Intent intent = new Intent(this, PhoneCodeActivity.class);
                intent.putExtra("phone", et);
                startActivity(intent);
                break;
            case R.id.at_lg_phone_imgback:
                finish();
                break;
            case R.id.at_loginphone_xieyi:
                Intent xieyi = new Intent(this, WebViewActivity.class);
                xieyi.putExtra("url", Container.xieyi);
                startActivity(xieyi);
                break;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter: all of this screen's work is done in onClick.
        return null;
    }


    @Override
    protected void onDestroy() {
        CouponApp.getInstance().getLoginActivities().remove(this);
        super.onDestroy();
    }


}
