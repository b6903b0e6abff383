/*
 * Screen for changing the withdrawal account. The user enters an account name and an account
 * number, and TixianAtptr sends them to be bound. A loading dialog stays up until the response. On
 * success the screen closes; otherwise the server's message is shown.
 */
package com.caltevio.coupon.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPActivity;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.network.bean.BaseHttpBean;
import com.caltevio.coupon.network.bean.WithdrawAccountBean;
import com.caltevio.coupon.presenter.TixianAtptr;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.view.ITixianAtView;

import me.leefeng.promptlibrary.PromptDialog;

public class ChangeTiActivity extends BaseMVPActivity<TixianAtptr> implements ITixianAtView, View.OnClickListener {

    private TextView mTvSure;
    private PromptDialog promptDialog;
    private EditText mEtName, mEtAcccount;
    private ImageView mImBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_ti);
        initView();
    }

    @Override
    protected TixianAtptr createPresenter() {
        return new TixianAtptr(this);
    }

    private void initView() {
        mTvSure = findViewById(R.id.at_changeti_updata);
        mEtName = findViewById(R.id.at_changeti_etName);
        mEtAcccount = findViewById(R.id.at_changeti_account);
        mImBack = findViewById(R.id.at_changeTi_imgback);
        promptDialog = new PromptDialog(this);
        mTvSure.setOnClickListener(this);
        mImBack.setOnClickListener(this);
        // Starts loading the current account as soon as the views are ready. Its result arrives in
        // loadAccount below.
        mvpPresenter.loadAccount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.at_changeti_updata:
                // Only the name field is checked for emptiness. The account text is sent as typed.
                // When the name is empty, the click does nothing and shows no message.
                if (!TextUtils.isEmpty(mEtName.getText())) {
                    promptDialog.showLoading("修改中", false);
                    mvpPresenter.bindWithdrawAccount(mEtName.getText().toString(), mEtAcccount.getText().toString());
                }
                break;
            case R.id.at_changeTi_imgback:
                finish();
                break;
        }
    }

    /**
     * Part of ITixianAtView. This screen does not use the loaded account, so the callback is left
     * empty.
     */
    @Override
    public void loadAccount(WithdrawAccountBean baseHttpBean) {

    }


    /**
     * Also part of ITixianAtView. This screen never starts a withdrawal, so the callback is left
     * empty.
     */
    @Override
    public void withdraw(BaseHttpBean baseHttpBean) {

    }


    @Override
    public void bindWithdrawAccount(BaseHttpBean baseHttpBean) {
        // The dialog is closed before the code is checked, so it goes away on both success and
        // failure.
        promptDialog.dismissImmediately();
        if (Container.HttpSuccess.equals(baseHttpBean.getCode())) {
            finish();
        } else {
            ToastUtils.showToast(baseHttpBean.getMsg());
        }
    }

}
