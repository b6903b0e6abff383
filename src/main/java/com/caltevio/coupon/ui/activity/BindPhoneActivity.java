/*
 * Screen that binds a phone number to an account, using the openid and unionid passed in through
 * the launching Intent. The user types a phone number and requests a captcha, which starts a
 * 60-second countdown on the request button. Confirming checks the phone and code, then asks
 * BindPhoneAtPtr to bind them. On success the returned user fields are saved to SpUtil storage, an
 * RBLoginBean(true) is posted on RxBus so subscribers can react to the login, and the screen
 * closes.
 */
package com.caltevio.coupon.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevio.coupon.CouponApp;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPActivity;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.network.bean.BindPhoneBean;
import com.caltevio.coupon.network.bean.GetCaptchaBean;
import com.caltevio.coupon.presenter.BindPhoneAtPtr;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.utils.VerifyUtils;
import com.caltevio.coupon.utils.rxbus.RBLoginBean;
import com.caltevio.coupon.utils.rxbus.RxBus;
import com.caltevio.coupon.view.IBindPhoneAtView;

import me.leefeng.promptlibrary.PromptDialog;

public class BindPhoneActivity extends BaseMVPActivity<BindPhoneAtPtr> implements IBindPhoneAtView, View.OnClickListener {

    private EditText mEtPhone;
    private EditText mEtCode;
    private TextView mTvGetInviCode;
    private ImageView mImCancle;
    private TextView mTvSure;
    /**
     * Both IDs are read from Intent extras in initData and may be null if the extras are missing.
     * They are passed unchanged to bindPhone.
     */
    private String openid;
    private String unionid;

    private PromptDialog promptDialog;

    @Override
    protected BindPhoneAtPtr createPresenter() {
        return new BindPhoneAtPtr(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
        initData();
    }

    private void initData() {
        openid = getIntent().getStringExtra("openid");
        unionid = getIntent().getStringExtra("unionid");
    }

    private void initView() {
        promptDialog = new PromptDialog(this);
        mEtPhone = findViewById(R.id.at_bind_ed_phone);
        mEtCode = findViewById(R.id.at_bind_ed_code);
        mTvGetInviCode = findViewById(R.id.at_bind_tv_getimInviteCode);
        mImCancle = findViewById(R.id.at_bind_im_cancle);
        mTvGetInviCode.setOnClickListener(this);
        mTvSure = findViewById(R.id.at_bind_sure);
        mTvSure.setOnClickListener(this);
        mImCancle.setOnClickListener(this);
    }

    /**
     * The Handler is created on the main thread with the activity, so the countdown runnable can
     * update views directly.
     */
    private Handler mHandler = new Handler();
    private int second = 60;
    /**
     * Each run counts down by one second. The first run, one second after the request, shows
     * "59s后重新获取". The run that brings second to 0 makes the button clickable again and restores
     * its label, so the countdown lasts about 60 seconds.
     */
    private Runnable SecondRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing any pending copy of this runnable before posting again keeps only one
            // countdown chain alive, even if the runnable was posted more than once.
            mHandler.removeCallbacks(this);
            second--;
            if (second > 0) {
                mTvGetInviCode.setText(second + "s后重新获取");
                mHandler.postDelayed(this, 1000);
            } else {
                mTvGetInviCode.setClickable(true);
                mTvGetInviCode.setText("获取验证码");
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.at_bind_im_cancle:
                finish();
                break;
            case R.id.at_bind_sure:
                String phone = mEtPhone.getText().toString();
                // Empty input and badly formatted input get different toasts. Either one stops the
                // click before any request is sent.
                if (!TextUtils.isEmpty(phone)) {
                    if (!VerifyUtils.isMobileNumber(phone)) {
                        ToastUtils.showToast("请输入正确的电话号码");
                        return;
                    }
                } else {
                    ToastUtils.showToast("请输入电话号码");
                    return;
                }
                String code = mEtCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast("请输入验证码");
                    return;
                }
                // The fifth argument is always null on this screen. Only phone, code and the two
                // Intent IDs are supplied.
                mvpPresenter.bindPhone(phone, code, openid, unionid, null);
                break;
            case R.id.at_bind_tv_getimInviteCode:
                String ph = mEtPhone.getText().toString();
                if (!TextUtils.isEmpty(ph)) {
                    if (!VerifyUtils.isMobileNumber(ph)) {
                        ToastUtils.showToast("请输入正确的电话号码");
                        return;
                    }
                } else {
                    ToastUtils.showToast("请输入电话号码");
                    return;
                }
                // The button is made unclickable before the request so a second captcha request
                // can't start during the countdown. Only the countdown runnable makes it clickable
                // again.
                mTvGetInviCode.setClickable(false);
                mvpPresenter.getCaptcha(ph);
                // restart the countdown for every new request
                second = 60;
                mHandler.postDelayed(SecondRunnable, 1000);
                // The loading dialog cannot be cancelled by the user. It is closed only by
                // loadPhoneCaptcha or onError.
                promptDialog.showLoading("loading", false);
                break;
        }
    }

    @Override
    public void loadPhoneCaptcha(GetCaptchaBean getCaptchaBean) {
        promptDialog.dismissImmediately();
        if (Container.HttpSuccess.equals(getCaptchaBean.getCode())) {
            ToastUtils.showToast(getCaptchaBean.getData().getMsg());
        } else {
            ToastUtils.showToast(getCaptchaBean.getMsg());
        }
    }

    @Override
    public void onError() {
        promptDialog.dismissImmediately();
    }

    @Override
    public void loadBindPhone(BindPhoneBean bindPhoneBean) {
        // On success, six user fields are saved. userId is turned into a String by joining it to
        // "". The RxBus event is posted before finish, so listeners such as UserFrgPtr's initRxBus
        // subscriber receive the login while this screen closes.
        if (Container.HttpSuccess.equals(bindPhoneBean.getCode())) {
            SpUtil.putString(CouponApp.getInstance(), SpUtil.userId, "" + bindPhoneBean.getData().getId());
            SpUtil.putString(CouponApp.getInstance(), SpUtil.tokenId, bindPhoneBean.getData().getTokenid());
            SpUtil.putString(CouponApp.getInstance(), SpUtil.nickname, bindPhoneBean.getData().getNickname());
            SpUtil.putString(CouponApp.getInstance(), SpUtil.realname, bindPhoneBean.getData().getRealname());
            SpUtil.putString(CouponApp.getInstance(), SpUtil.mobile, bindPhoneBean.getData().getMobile());
            SpUtil.putString(CouponApp.getInstance(), SpUtil.headimg, bindPhoneBean.getData().getHeadimg());
            RxBus.getInstance().post(new RBLoginBean(true));
            finish();
        } else {
            ToastUtils.showToast(bindPhoneBean.getMsg());
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the runnable stops the countdown from updating mTvGetInviCode after the
        // activity is destroyed.
        mHandler.removeCallbacks(SecondRunnable);
        super.onDestroy();
    }
}
