/*
 * Drives the user profile page: it inflates the layout, wires the click listeners and asks the
 * UserFrgPtr presenter for user info on creation, on pull-to-refresh, on resume and on a login
 * event. Logged-in or logged-out display depends only on the token stored through SpUtil. An empty
 * token hides the account, earnings and group sections and sends every click to the login screen.
 * A successful UserInfoBean reply is cached in userInfoBean, its nickname and avatar are written
 * back to SpUtil, and the balance and earnings texts are filled. Saving the group QR code asks for
 * storage permission through RxPermissions, downloads the image and, below Android 10, hands it to
 * the media scanner.
 */
package com.caltevio.coupon.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPFragment;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.network.bean.UserInfoBean;
import com.caltevio.coupon.presenter.UserFrgPtr;
import com.caltevio.coupon.ui.activity.AboutActivity;
import com.caltevio.coupon.ui.activity.LoginOrRegisterActivity;
import com.caltevio.coupon.ui.activity.OrderActivity;
import com.caltevio.coupon.ui.activity.SettingActivity;
import com.caltevio.coupon.ui.activity.TiXianActivity;
import com.caltevio.coupon.ui.activity.WebViewActivity;
import com.caltevio.coupon.ui.dialog.FrgUserTiShiDialog;
import com.caltevio.coupon.ui.view.ImageUtils;
import com.caltevio.coupon.utils.LoadImageUtils;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.utils.rxbus.RBLoginBean;
import com.caltevio.coupon.view.IUserFrgView;

import io.reactivex.functions.Consumer;

import java.io.File;

import me.leefeng.promptlibrary.PromptDialog;

/**
 * Acts both as the view the presenter reports back to and as the single click listener for every
 * clickable row, so onClick tells sources apart by view id.
 */
public class UserFragment extends BaseMVPFragment<UserFrgPtr> implements IUserFrgView ,
        View.OnClickListener {

    private ImageView mImSet;
    //会员群
    private LinearLayout mLLUserQun;
    private TextView mTvName;
    private RelativeLayout mRlUserAccount;
    private LinearLayout mLlJdOrder, mLlVphOrder;
    private SmartRefreshLayout smartRefreshLayout;
    private LinearLayout mLLmiddle;
    private LinearLayout mLlPddOrder, mLlTbOrder;
    private TextView mTvAccount, mTvtb_today_predict, mTvtb_this_month_predict, mTvtb_last_month_predict,
            mTvtb_last_month_income;
    private LinearLayout mllFrg_ll_tb_today_predict, mllfrg_ll_tb_this_month_predict,
            mllfrg_ll_tb_last_month_predict, mllfrg_ll_tb_last_month_income;
    private RelativeLayout mRlTeach, mRlQuestion, mRlAboutUse, mRlfeedback;
    private PromptDialog promptDialog;
    private ImageView mImTou;
    private TextView mTvTixian;
    /**
     * Holds the last reply whose code matched Container.HttpSuccess and stays null until one
     * arrives, which is why the QR save, withdrawal and earnings tiles check it before reading
     * getData().
     */
    private UserInfoBean userInfoBean;
    private ImageView mImQunQR;
    private TextView mTvSaveQR;
    private LinearLayout mRllRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs before the presenter is used, so the refresh layout and text views that
        // loadUserInfoBean writes to already exist.
        View view = inflater.inflate(R.layout.frg_user, container, false);
        initView(view);
        mvpPresenter.loadUserInfo();
        mvpPresenter.initRxBus();
        // Shows the logged-in or logged-out layout straight from stored preferences, before any
        // reply to loadUserInfo has come back.
        initDataView();
        return view;
    }

    private void initView(View view) {
        // Built once per view and shared by the QR download callbacks to show and dismiss the
        // "saving" indicator.
        promptDialog=new PromptDialog(getActivity());
        mRlUserAccount = view.findViewById(R.id.frg_rl_account_user);
        mImTou =  view.findViewById(R.id.frg_user_login_img);
        mImSet =  view.findViewById(R.id.frg_user_setting);
        mTvName =  view.findViewById(R.id.frg_user_name);
        mLlJdOrder =  view.findViewById(R.id.frg_user_tvjdorder);
        mLlVphOrder =  view.findViewById(R.id.frg_user_tvvphorder);
        smartRefreshLayout =  view.findViewById(R.id.frg_user_smf);
        mLLUserQun =  view.findViewById(R.id.frg_user_qun);
        mImQunQR = view.findViewById(R.id.frg_user_imgqun);
        mTvSaveQR= view.findViewById(R.id.frg_user_saveQR);
        mTvSaveQR.setOnClickListener(this);
        // Pull-to-refresh only starts a reload; the spinner is stopped in loadUserInfoBean through
        // finishRefresh.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mvpPresenter.loadUserInfo();
            }
        });
        mLlJdOrder.setOnClickListener(this);
        mLlVphOrder.setOnClickListener(this);
        mLLmiddle = view.findViewById(R.id.frg_user_ll_middle);
        mLlTbOrder = view.findViewById(R.id.frg_user_tvtborder);
        mLlTbOrder.setOnClickListener(this);
        mLlPddOrder = view.findViewById(R.id.frg_user_tvpddorder);
        mLlPddOrder.setOnClickListener(this);
        mllFrg_ll_tb_today_predict = view.findViewById(R.id.frg_ll_tb_today_predict);
        mllfrg_ll_tb_this_month_predict = view.findViewById(R.id.frg_ll_tb_this_month_predict);
        mllfrg_ll_tb_last_month_predict = view.findViewById(R.id.frg_ll_tb_last_month_predict);
        mllfrg_ll_tb_last_month_income = view.findViewById(R.id.frg_ll_tb_last_month_income);
        mllFrg_ll_tb_today_predict.setOnClickListener(this);
        mllfrg_ll_tb_this_month_predict.setOnClickListener(this);
        mllfrg_ll_tb_last_month_predict.setOnClickListener(this);
        mllfrg_ll_tb_last_month_income.setOnClickListener(this);
        mTvTixian = view.findViewById(R.id.frg_tv_tixian);
        mRllRoot=view.findViewById(R.id.frg_user_boot);
        mTvTixian.setOnClickListener(this);
        mTvAccount = view.findViewById(R.id.frg_tv_account);
        mTvtb_today_predict = view.findViewById(R.id.frg_tv_tb_today_predict);
        mTvtb_this_month_predict = view.findViewById(R.id.frg_tv_tb_this_month_predict);
        mTvtb_last_month_predict = view.findViewById(R.id.frg_tv_tb_last_month_predict);
        mTvtb_last_month_income = view.findViewById(R.id.frg_tv_tb_last_month_income);
        mImTou.setOnClickListener(this);
        mImSet.setOnClickListener(this);
        mTvName.setOnClickListener(this);

        mRlTeach = view.findViewById(R.id.at_set_tech);
        mRlQuestion = view.findViewById(R.id.at_set_question);
        mRlAboutUse = view.findViewById(R.id.at_set_aboutus);
        mRlfeedback = view.findViewById(R.id.at_set_feedback);

        mRlfeedback.setOnClickListener(this);
        mRlQuestion.setOnClickListener(this);
        mRlTeach.setOnClickListener(this);
        mRlAboutUse.setOnClickListener(this);

    }

    /**
     * Reads only SpUtil and never userInfoBean, so it can run before any network reply and again
     * after loadUserInfoBean has stored a fresh nickname and avatar.
     */
    private void initDataView() {
        ImageUtils.setCricleImgNoDefalut(getContext(), SpUtil.getString(
                getContext(), SpUtil.headimg),mImTou);
        // The logged-in branch shows the account, middle and group sections; the logged-out branch
        // hides them and sets the prompt text.
        if ("".equals(SpUtil.getString(getContext(), SpUtil.tokenId))) {
            //未登录
            mRlUserAccount.setVisibility(View.GONE);
            mLLmiddle.setVisibility(View.GONE);
            mLLUserQun.setVisibility(View.GONE);
            mTvName.setText("请登录");
        } else {
            //已经登录
            mRlUserAccount.setVisibility(View.VISIBLE);
            mLLmiddle.setVisibility(View.VISIBLE);
            mLLUserQun.setVisibility(View.VISIBLE);

            // The nickname here is the value loadUserInfoBean last saved, or whatever was stored
            // before if no reply has arrived yet.
            mTvName.setText(SpUtil.getString(getContext(), SpUtil.nickname));
        }
    }

    @Override
    protected UserFrgPtr createPresenter() {
        return new UserFrgPtr(this);
    }

    @Override
    public void onClick(View v) {
        // With no stored token, every clickable view opens the login screen, so the switch below
        // only runs for a logged-in user.
        if ("".equals(SpUtil.getString(getContext(), SpUtil.tokenId))) {
            startActivity(new Intent(getContext(), LoginOrRegisterActivity.class));
        } else {
            switch (v.getId()) {
                case R.id.frg_user_saveQR:
                    if(userInfoBean!=null){
                        // Passes the group QR image address from the cached reply, so nothing
                        // happens on this button until a successful load has been received.
                        verifyStoragePermission(getActivity(),userInfoBean.getData().getGroup_pic());
                    }
                    break;
                case R.id.frg_tv_tixian:
                    Intent mInTixian = new Intent(getContext(), TiXianActivity.class);
                    if (userInfoBean != null) {
                        // The balance goes to the withdrawal screen as the "account" extra; if no
                        // info is loaded yet, the screen starts without it.
                        mInTixian.putExtra("account", userInfoBean.getData().getAmount());
                    }
                    startActivity(mInTixian);
                    break;
                case R.id.frg_user_tvpddorder:
                    //多多订单
                    Intent mIntent_pddoder = new Intent(getContext(), OrderActivity.class);
                    // OrderActivity receives a platform code, and this switch sends 1 for the
                    // Taobao row, 2 here, 3 for JD and 4 for VPH.
                    mIntent_pddoder.putExtra("platform",2);
                    startActivity(mIntent_pddoder);
                    break;
                case R.id.frg_user_tvjdorder:
                    //京东订单
                    Intent mIntent_jdoder = new Intent(getContext(), OrderActivity.class);
                    mIntent_jdoder.putExtra("platform",3);
                    startActivity(mIntent_jdoder);
                    break;
                case R.id.frg_user_tvvphorder:
                    //唯品会订单
                    Intent mIntent_vphoder = new Intent(getContext(), OrderActivity.class);
                    mIntent_vphoder.putExtra("platform",4);
                    startActivity(mIntent_vphoder);
                    break;
                case R.id.frg_user_login_img://头部头像
                    if ("".equals(SpUtil.getString(getContext(), SpUtil.tokenId))) {
                        startActivity(new Intent(getContext(), LoginOrRegisterActivity.class));
                    }
                    break;
                case R.id.frg_user_setting:   //设置
                    if ("".equals(SpUtil.getString(getContext(), SpUtil.tokenId))) {
                        startActivity(new Intent(getContext(), LoginOrRegisterActivity.class));
                        return;
                    }
                    startActivity(new Intent(getContext(), SettingActivity.class));
                    break;
                case R.id.frg_user_tvtborder: //淘宝订单
                    Intent mIntent_taobao = new Intent(getContext(), OrderActivity.class);
                    mIntent_taobao.putExtra("platform",1);
                    startActivity(mIntent_taobao);
                    break;
                // The four earnings tiles share one handler, and the inner switch picks the dialog
                // title and description by view id.
                case R.id.frg_ll_tb_today_predict:
                case R.id.frg_ll_tb_this_month_predict:
                case R.id.frg_ll_tb_last_month_predict:
                case R.id.frg_ll_tb_last_month_income: //收益说明弹窗
                    // The dialog opens only once user info has loaded; before that, a tap on a
                    // tile does nothing.
                    if (userInfoBean != null) {
                        FrgUserTiShiDialog mfrgUserTishi = new FrgUserTiShiDialog();
                        Bundle mBundle = new Bundle();

                        // Both values start empty, so an id without a matching case below would
                        // still give the dialog two non-null strings.
                        String title = "", content = "";
                        switch (v.getId()) {
                            case R.id.frg_ll_tb_last_month_income:
                                title = "上月结算";
                                // A reply without income_desc leaves the description empty instead
                                // of calling a getter on null; each case below repeats this check.
                                if (userInfoBean.getData().getIncome_desc()!=null){
                                    content = userInfoBean.getData().getIncome_desc().getTb_last_month_income();
                                }else {
                                    content="";
                                }
                                break;
                            case R.id.frg_ll_tb_last_month_predict:
                                title = "上月预估";
                                if (userInfoBean.getData().getIncome_desc()!=null){
                                    content = userInfoBean.getData().getIncome_desc().getTb_last_month_predict();
                                }else {
                                    content="";
                                }
                                break;
                            case R.id.frg_ll_tb_this_month_predict:
                                title = "本月预估";
                                if (userInfoBean.getData().getIncome_desc()!=null){
                                    content = userInfoBean.getData().getIncome_desc().getTb_this_month_predict();
                                }else {
                                    content="";
                                }
                                break;
                            case R.id.frg_ll_tb_today_predict:
                                title = "今日收益";
                                if (userInfoBean.getData().getIncome_desc()!=null){
                                    content = userInfoBean.getData().getIncome_desc().getTb_today_predict();
                                }else {
                                    content="";
                                }
                                break;
                        }
                        mBundle.putString("title",title);
                        mBundle.putString("content",content);
                        mfrgUserTishi.setArguments(mBundle);
                        // The child fragment manager ties the dialog to this fragment's lifecycle,
                        // and the tag is left empty.
                        mfrgUserTishi.show(getChildFragmentManager(), "");
                    }
                    break;
                case R.id.frg_user_name: //用户名称点击
                    if ("".equals(SpUtil.getString(getContext(), SpUtil.tokenId))) {
                        startActivity(new Intent(getContext(), LoginOrRegisterActivity.class));
                    }
                    break;
                case R.id.at_set_tech: //用户帮助
                    Intent mIntentTeach = new Intent(getContext(), WebViewActivity.class);
                    // Help, FAQ and feedback all open the same WebViewActivity, told apart only by
                    // the "url" extra taken from Container.
                    mIntentTeach.putExtra("url", Container.helpNovice);
                    startActivity(mIntentTeach);
                    break;
                case R.id.at_set_question:  //常见问题
                    Intent mIntentQuestion = new Intent(getContext(), WebViewActivity.class);
                    mIntentQuestion.putExtra("url", Container.fqa);
                    startActivity(mIntentQuestion);
                    break;
                case R.id.at_set_aboutus: //关于软件
                    startActivity(new Intent(getContext(), AboutActivity.class));
                    break;
                case R.id.at_set_feedback:   //意见反馈
                    Intent mIntent = new Intent(getContext(), WebViewActivity.class);
                    mIntent.putExtra("url", Container.feedback);
                    startActivity(mIntent);
                    break;

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment comes back to the foreground, so a balance changed on
        // another screen shows up on return.
        mvpPresenter.loadUserInfo();
    }

    @Override
    public void loadUserInfoBean(UserInfoBean bean) {
        // Stops the refresh spinner before the code check, so it also stops when the server
        // reports an error.
        smartRefreshLayout.finishRefresh();
        // Only a code equal to Container.HttpSuccess updates anything; any other reply shows the
        // server's msg and leaves the earlier userInfoBean and texts unchanged.
        if (Container.HttpSuccess.equals(bean.code)) {
            this.userInfoBean = bean;
            // Nickname and avatar are saved so that initDataView, which reads only SpUtil, shows
            // them now and on later starts before a reply arrives.
            SpUtil.putString(getContext(), SpUtil.nickname, bean.getData().getUser().getNickname());
            SpUtil.putString(getContext(), SpUtil.headimg, bean.getData().getUser().getHeadimg());
            // Labels are plain string concatenation: an amount of "12.50" shows as "余额 12.50", and
            // a today value of "3.2" shows as "￥3.2".
            mTvAccount.setText("余额 " + bean.getData().getAmount());
            mTvtb_today_predict.setText("￥"+bean.getData().getIncome().getToday());
            mTvtb_this_month_predict.setText("￥"+bean.getData().getIncome().getMonth());
            mTvtb_last_month_predict.setText("￥"+bean.getData().getIncome().getLast_month());
            mTvtb_last_month_income.setText("￥"+bean.getData().getIncome().getLast_month_settle());
            // Loads the group QR image shown in the group section, whose visibility initDataView
            // controls.
            ImageUtils.setNoDefaultImg(getContext(),bean.getData().getGroup_pic(),mImQunQR);
            // Runs last, after both SpUtil writes, so the name and avatar come from the values
            // just stored.
            initDataView();
        } else {
            ToastUtils.showToast(bean.msg);
        }
    }

    /**
     * 刷新用户数据
     * @param login
     */
    @Override
    public void login(RBLoginBean login) {
        // The layout switches to the new token state at once, and the reload that follows fills
        // the balance and earnings once the reply comes back.
        initDataView();
        mvpPresenter.loadUserInfo();
    }
    /**
     * The activity is captured by the callbacks below and passed to the media scanner, and pics is
     * the image address handed to the downloader.
     */
    private void verifyStoragePermission(Activity activity,String pics){
        RxPermissions rxPermissions = new RxPermissions(activity);
        // Both storage permissions are requested together, and the subscriber receives a single
        // Boolean for the combined result.
        rxPermissions.request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        )
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted){
                            //保存群二维码
                            promptDialog.showLoading("保存中");
                            LoadImageUtils.loadImage(getContext(),pics,
                                    new LoadImageUtils.OnDownloadListener() {
                                        @Override
                                        public void onDownloadSuccess(File file) {
                                            promptDialog.dismissImmediately();
                                            ToastUtils.showToast("保存成功");
                                            // Only before Android 10 is the saved file passed to
                                            // the media scanner as image/png so that gallery apps
                                            // index it; the scan-complete callback does nothing.
                                            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                                                MediaScannerConnection.scanFile(
                                                        activity,
                                                        new String[]{file.getAbsolutePath()},
                                                        new String[]{"image/png"},
                                                        new MediaScannerConnection.OnScanCompletedListener() {
                                                            @Override
                                                            public void onScanCompleted(String path, Uri uri) {
                                                            }
                                                        }
                                                );
                                            }

                                        }

                                        @Override
                                        public void onDownloading(int progress) {

                                        }

                                        @Override
                                        public void onDownloadFailed(Exception e) {
                                            promptDialog.dismissImmediately();
                                            ToastUtils.showToast("保存失败");
                                        }
                                    });

                        }else {
                            //不让
                            ToastUtils.showToast("读取文件权限被禁，请到设置中开启");
                        }
                    }
                });
    }


}
