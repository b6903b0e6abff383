/*
 * Shows the withdrawal screen. The amount comes from the "account" intent extra, while the payout
 * account, account name and notice text come from the presenter's loadAccount. That request runs
 * on create and again on every onRestart. The submit view parses the amount and asks the presenter
 * to withdraw only when it is positive. The withdraw and loadAccount callbacks each dismiss the
 * shared PromptDialog before reading the response code.
 */
package com.caltevio.coupon.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class   TiXianActivity extends BaseMVPActivity<TixianAtptr> implements ITixianAtView,View.OnClickListener{
    private ImageView mImBack;
    private TextView mTvUpData;
    private TextView mTvZhifubao;
    private TextView mTvAccount;
    private TextView mTvShengMing;
    private TextView mTvName;
    private String account;
    private PromptDialog promptDialog;
    /**
     * Null until loadAccount gets a success code. It holds the URL opened by the notice view.
     */
    private WithdrawAccountBean withdrawAccountBean;
    private TextView mTixianjilu;
    private TextView mTvsm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees false while its onCreate runs.
        addStatus = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian);
        setStatusBarTextColor(true);
        setShowDialog(false);
        initView();
        initData();
    }

    private void initView() {
        mTvZhifubao = findViewById(R.id.at_tixian_tixianAmount_code);
        mTvUpData = findViewById(R.id.at_tixian_updata);
        mTvName = findViewById(R.id.at_tixian_tixianAmount_name);
        mTvAccount = findViewById(R.id.at_tixian_allAmount);
        mImBack = findViewById(R.id.at_tixian_mgback);
        mTvShengMing = findViewById(R.id.at_tixian_tixianshengming);
        mTixianjilu = findViewById(R.id.at_tixian_withdrawList);

        mTvsm = findViewById(R.id.at_tixian_txsm);
        mTvsm.setOnClickListener(this);
        mTixianjilu.setOnClickListener(this);
        mImBack.setOnClickListener(this);
        mTvShengMing.setOnClickListener(this);
        mTvUpData.setOnClickListener(this);
        // Tapping the account text opens ChangeTiActivity. The changed account shows up through
        // the loadAccount call in onRestart.
        mTvZhifubao.setOnClickListener(v -> startActivity(new Intent(this, ChangeTiActivity.class)));

        promptDialog = new PromptDialog(this);
    }


    private void initData() {
        // Shown before the account request starts and dismissed in loadAccount.
        promptDialog.showLoading("", false);
        mvpPresenter.loadAccount();
        // The amount is display-only here. The same string is parsed again when the submit view is
        // tapped.
        account = getIntent().getStringExtra("account");
        mTvAccount.setText("￥"+account);
    }


    @Override
    protected TixianAtptr createPresenter() {
        return new TixianAtptr(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.at_tixian_mgback:
                finish();
                break;
            case R.id.at_tixian_tixianshengming:
                // Before the account data loads, a tap on the notice view does nothing.
                if (withdrawAccountBean != null) {
                    /**
                     * 跳转到提现声明网页
                     */
                    Intent intent = new Intent(TiXianActivity.this, WebViewActivity.class);
                    intent.putExtra("title","提现声明");
                    intent.putExtra("url", withdrawAccountBean.getData().getTxsm_url());
                    startActivity(intent);
                }
                break;
            case R.id.at_tixian_updata:
                //账户提现
                try {
                    // "12.5" calls withdraw(12.5), and "0" or "-3" gets the must-be-positive
                    // toast. A null or non-numeric string makes parseDouble throw, so the catch
                    // shows the invalid-number toast.
                    double num = Double.parseDouble(account);
                    if (num > 0) {
                        mvpPresenter.withdraw(num);
                        promptDialog.showLoading("提交中", false);
                    } else {
                        ToastUtils.showToast("提现金额必须大于0");
                    }
                } catch (Exception e) {
                    ToastUtils.showToast("请输入正确的数值");
                }

                break;
            case R.id.at_tixian_withdrawList:
                /**
                 * 跳转到提现记录界面
                 */
                startActivity(new Intent(this,WithdrawListActivity.class));
                break;
        }
    }

    @Override
    public void loadAccount(WithdrawAccountBean bean) {
        promptDialog.dismissImmediately();
        if (Container.HttpSuccess.equals(bean.code)) {
            mTvZhifubao.setText(bean.getData().getAccount());
            // String concatenation turns any value into text, so a null name shows as "null".
            mTvName.setText(""+bean.getData().getAccount_name());
            mTvsm.setText(bean.getData().getTxsm());
            // Stored only on success, so a failed reload keeps the previous data.
            withdrawAccountBean = bean;
        } else {
            ToastUtils.showToast(bean.msg);
        }
    }

    @Override
    public void bindWithdrawAccount(BaseHttpBean baseHttpBean) {

    }

    @Override
    public void withdraw(BaseHttpBean baseHttpBean) {
        promptDialog.dismissImmediately();
        if (Container.HttpSuccess.equals(baseHttpBean.getCode())) {
            ToastUtils.showToast("提交申请成功");
        } else {
            ToastUtils.showToast(baseHttpBean.getMsg());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the account data whenever the screen returns to the foreground, without showing
        // the loading dialog first.
        mvpPresenter.loadAccount();
    }
}
