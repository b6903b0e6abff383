/*
 * Settings screen that lets the user rename, log out, open the about page and clear cached data.
 * Renaming goes through ChangeNickNameDialog, which passes the confirmed name to the presenter;
 * the presenter's answer returns through changeUserInfo. Logging out clears stored preferences and
 * announces the logged-out state on RxBus before closing the screen.
 */
package com.caltevio.coupon.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPActivity;
import com.caltevio.coupon.network.bean.BaseHttpBean;
import com.caltevio.coupon.presenter.SetAtPtr;
import com.caltevio.coupon.ui.dialog.ChangeNickNameDialog;
import com.caltevio.coupon.utils.CacheUtil;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.utils.rxbus.RBLoginBean;
import com.caltevio.coupon.utils.rxbus.RxBus;
import com.caltevio.coupon.view.ISettingView;

import me.leefeng.promptlibrary.PromptDialog;

public class SettingActivity extends BaseMVPActivity<SetAtPtr> implements View.OnClickListener, ISettingView {

    private ImageView mImBack;
    private RelativeLayout mLLChangeName;
    private TextView mTvNoLogin;
    private RelativeLayout mllclearmoery;
    private RelativeLayout mllAboutUs;
    private PromptDialog promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the base class's onCreate already sees the false
        // value.
        addStatus = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setStatusBarTextColor(true);
        initView();
    }

    @Override
    protected SetAtPtr createPresenter() {
        return new SetAtPtr(this);
    }

    private void initView() {
        // Created here so changeUserInfo has a dialog to dismiss once the presenter answers.
        promptDialog = new PromptDialog(this);
        mLLChangeName = findViewById(R.id.at_set_changeNickName);
        mTvNoLogin = findViewById(R.id.at_set_noLogin);
        mllAboutUs = findViewById(R.id.at_set_aboutus);
        mllclearmoery = findViewById(R.id.at_set_clearmoery);
        mllclearmoery.setOnClickListener(this);
        mllAboutUs.setOnClickListener(this);
        mImBack = findViewById(R.id.at_set_imgback);
        mImBack.setOnClickListener(this);
        mLLChangeName.setOnClickListener(this);
        mTvNoLogin.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.at_set_changeNickName:
                //点击修改昵称
                final ChangeNickNameDialog changeNickNameDialog = new ChangeNickNameDialog();
                changeNickNameDialog.show(getSupportFragmentManager(), ChangeNickNameDialog.class.getSimpleName());
                changeNickNameDialog.setSureChangeNameListener(new ChangeNickNameDialog.SureChangeNameListener() {
                    @Override
                    public void changeName(String nickName) {
                        // Only the nickname is sent; the second argument is passed as null.
                        mvpPresenter.changeUserInfo(nickName, null);
                    }
                });
                break;
            case R.id.at_set_noLogin:
                //点击退出登录，去掉用户信息
                SpUtil.cleanSharedPreference(this);
                RxBus.getInstance().post(new RBLoginBean(false));
                finish();
                break;
            case R.id.at_set_aboutus:
                //点击关于我们
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.at_set_clearmoery:
                //点击清除所有缓存
                try {
                    // The size is read before clearAllCache runs, so the toast reports what is
                    // about to be removed; if measuring throws, the exception is printed and the
                    // cache is still cleared.
                    ToastUtils.showToast("成功清除" + CacheUtil.getTotalCacheSize(this) + "缓存");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CacheUtil.clearAllCache(this);
                break;
            case R.id.at_set_imgback:
                //点击返回
                finish();
                break;
        }
    }

    @Override
    public void changeUserInfo(BaseHttpBean baseHttpBean) {
        // Whatever the presenter returned, the prompt dialog is closed; the response body itself
        // is not inspected.
        if (promptDialog != null) {
            promptDialog.dismissImmediately();
        }
    }
}
