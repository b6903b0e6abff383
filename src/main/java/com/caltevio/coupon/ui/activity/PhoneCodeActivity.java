/*
 * Handles the code step of a phone login. It shows the masked number, requests a captcha when the
 * screen opens and again from the resend button, and logs in once four characters are typed. The
 * EditText's text is mirrored into four single-character TextViews. The activity adds itself to
 * CouponApp's list of login activities in onCreate and removes itself in onDestroy. A successful
 * quickLogin stores the returned user fields through SpUtil, finishes every activity in that list,
 * and posts RBLoginBean(true) on RxBus.
 */
package com.caltevio.coupon.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevio.coupon.CouponApp;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPActivity;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.network.bean.GetCaptchaBean;
import com.caltevio.coupon.network.bean.LoginBeanByPhonePwd;
import com.caltevio.coupon.presenter.PhoneCodeAtPtr;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.utils.rxbus.RBLoginBean;
import com.caltevio.coupon.utils.rxbus.RxBus;
import com.caltevio.coupon.view.IPhoneCodeView;

public class PhoneCodeActivity extends BaseMVPActivity<PhoneCodeAtPtr> implements IPhoneCodeView {

    /**
     * mTv1 to mTv4 each show one character of the code, in order.
     */
    private TextView mTv1;
    private TextView mTv2;
    private TextView mTv3;
    private TextView mTv4;
    private EditText mEtCode;
    private ImageView mImBack;
    private TextView mTvAgain;
    /**
     * Set once from the "phone" intent extra and reused by every captcha request and by
     * quickLogin.
     */
    private String phone;
    private TextView mTvPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_code);
        // initView must run first, because initData writes to mTvPhone.
        initView();
        initData();
        // Adding this screen to the shared list lets a successful login finish it together with
        // the other screens in that list.
        CouponApp.getInstance().getLoginActivities().add(this);
    }

    @Override
    protected PhoneCodeAtPtr createPresenter() {
        return new PhoneCodeAtPtr(this);
    }

    private void initData() {
        phone = getIntent().getStringExtra("phone");
        // phone must be non-null and at least 3 characters long, or building or replacing throws.
        // Indices 3 to 6 become four asterisks: "13812345678" shows as "138****5678".
        StringBuilder stringBuilder = new StringBuilder(phone);
        mTvPhone.setText("验证码已发送至" + stringBuilder.replace(3, 7, "****"));
        // The resend button calls this same request with the same stored phone.
        mvpPresenter.getCaptcha(phone);
    }

    private void initView() {
        mTv1 = findViewById(R.id.at_code_tv1);
        mTv2 = findViewById(R.id.at_code_tv2);
        mTv3 = findViewById(R.id.at_code_tv3);
        mTv4 = findViewById(R.id.at_code_tv4);
        mEtCode = findViewById(R.id.at_code_et);
        mImBack = findViewById(R.id.at_phoneCode_imgback);
        mImBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvAgain = findViewById(R.id.at_phoneCode_tv_againSend);
        mTvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mvpPresenter.getCaptcha(phone);
            }
        });
        mTvPhone = findViewById(R.id.at_phoneCode_tv);

        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each length sets the slots up to it from the text and clears the later ones, so a
                // pasted code fills them all. Lengths above 4 match no case.
                switch (s.length()) {
                    case 0:
                        mTv1.setText("");
                        mTv2.setText("");
                        mTv3.setText("");
                        mTv4.setText("");
                        break;
                    case 1:
                        mTv1.setText(s.charAt(0) + "");
                        mTv2.setText("");
                        mTv3.setText("");
                        mTv4.setText("");
                        break;
                    case 2:
                        mTv1.setText(s.charAt(0) + "");
                        mTv2.setText(s.charAt(1) + "");
                        mTv3.setText("");
                        mTv4.setText("");
                        break;
                    case 3:
                        mTv1.setText(s.charAt(0) + "");
                        mTv2.setText(s.charAt(1) + "");
                        mTv3.setText(s.charAt(2) + "");
                        mTv4.setText("");
                        break;
                    case 4:
                        mTv1.setText(s.charAt(0) + "");
                        mTv2.setText(s.charAt(1) + "");
                        mTv3.setText(s.charAt(2) + "");
                        mTv4.setText(s.charAt(3) + "");
                        // The request fires every time the length becomes exactly 4, so deleting a
                        // character and typing it again sends another login.
                        mvpPresenter.quickLogin(phone, s.toString());
                        break;
                }
            }
        });
    }

    @Override
    public void loadPhoneCaptcha(GetCaptchaBean getCaptchaBean) {
    }

    @Override
    public void quickLogin(LoginBeanByPhonePwd loginBeanByPhonePwd) {
        // A successful code with null data does nothing: no toast is shown and the screen stays
        // open.
        if (Container.HttpSuccess.equals(loginBeanByPhonePwd.code)) {
            if (loginBeanByPhonePwd.getData() != null) {
                // id and urole are turned into strings by concatenation so that all seven values
                // can be stored with putString.
                SpUtil.putString(this, SpUtil.userId, loginBeanByPhonePwd.getData().getId() + "");
                SpUtil.putString(this, SpUtil.tokenId, loginBeanByPhonePwd.getData().getTokenid());
                SpUtil.putString(this, SpUtil.nickname, loginBeanByPhonePwd.getData().getNickname());
                SpUtil.putString(this, SpUtil.realname, loginBeanByPhonePwd.getData().getRealname());
                SpUtil.putString(this, SpUtil.mobile, loginBeanByPhonePwd.getData().getMobile());
                SpUtil.putString(this, SpUtil.headimg, loginBeanByPhonePwd.getData().getHeadimg());
                SpUtil.putString(this, SpUtil.urole, loginBeanByPhonePwd.getData().getUrole() + "");
                // The loop walks from the last index down, so removing entries during the loop
                // leaves the lower indices valid. This screen is in the list and is finished too.
                for (int i = CouponApp.getInstance().getLoginActivities().size() - 1; i >= 0; i--) {
                    CouponApp.getInstance().getLoginActivities().get(i).finish();
                }
                // Subscribers are told about the login after the login screens have been asked to
                // finish.
                RxBus.getInstance().post(new RBLoginBean(true));
            }
        } else {
            ToastUtils.showToast(loginBeanByPhonePwd.msg);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing this activity keeps the shared list from holding a destroyed activity when no
        // login finished it.
        CouponApp.getInstance().getLoginActivities().remove(this);
        super.onDestroy();
    }
}
