/*
 * Shows one item's detail. onCreate builds the views, reads the item id from the launching intent
 * under TbDetailActivity.ITEM_ID and asks the presenter for the detail while a loading dialog is
 * shown. The detail callback fills the notice, coupon and share labels, then places a detail
 * fragment that carries the answer. Share and coupon clicks, including the fragment's coupon
 * callback, check for a stored token. Without one they open the login screen; with one they show
 * the dialog and call the presenter. The callbacks dismiss the dialog and then share the returned
 * text or open the link, either in the target app or in a web view. goodId and pddGoodsDetailBean
 * are the state that these steps share.
 */
package com.caltevio.coupon.pdd.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPActivity;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.pdd.moudle.network.bean.PddGenerateBean;
import com.caltevio.coupon.pdd.moudle.network.bean.PddGoodsDetailBean;
import com.caltevio.coupon.pdd.moudle.network.bean.PddGoodsDetailShareBean;
import com.caltevio.coupon.pdd.presenter.PddGoodDetailAtPtr;
import com.caltevio.coupon.pdd.ui.fragment.PddGoodsDetailLeftFragment;
import com.caltevio.coupon.pdd.view.IPddGoodDetailAtView;
import com.caltevio.coupon.ui.activity.LoginOrRegisterActivity;
import com.caltevio.coupon.ui.activity.TbDetailActivity;
import com.caltevio.coupon.ui.activity.WebViewActivity;
import com.caltevio.coupon.ui.listener.OnDetailClickListener;
import com.caltevio.coupon.ui.view.MarqueeHorizontalTextView;
import com.caltevio.coupon.utils.ShareUtils;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.utils.ViewUtils;

import me.leefeng.promptlibrary.PromptDialog;

/**
 * 拼多多商品详情
 */
public class PddGoodsDetailActivity extends BaseMVPActivity<PddGoodDetailAtPtr>
        implements IPddGoodDetailAtView, View.OnClickListener {

    private TextView mTvShare;
    /**
     * Starts at 0 and becomes 1 when a detail answer reports is_favorite as "1"; it never goes
     * back to 0 here.
     */
    private int favorite = 0;
    private TextView mTvTicket;
    private ImageView mImBack;
    private TextView mTvColloct;
    private TextView mTvToHome;
    private LinearLayout mLLShare;
    private LinearLayout mLLTicket;
    private MarqueeHorizontalTextView mTvnotice;
    /**
     * Loading dialog shown from initView until the first answer. It is shown again for each share
     * or coupon request, and every view callback dismisses it.
     */
    private PromptDialog promptDialog;
    /**
     * Null until a successful detail answer arrives; the notice click checks for null before using
     * it.
     */
    private PddGoodsDetailBean pddGoodsDetailBean;
    /**
     * Item id from the launching intent, reused for the share and coupon requests; it is null if
     * the intent had no such extra.
     */
    private String goodId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdd_goods_detail);
        // initView runs first so that the dialog and views exist before initData starts the
        // request, because the request's callback dismisses the dialog and writes into those
        // views.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        mTvShare.setOnClickListener(this);
    }

    @Override
    protected PddGoodDetailAtPtr createPresenter() {
        return new PddGoodDetailAtPtr(this);
    }

    private void initView() {
        promptDialog = new PromptDialog(this);
        promptDialog.showLoading("正在加载", false);
        mTvShare = findViewById(R.id.at_pdd_goodsdetail_share);
        mLLShare = findViewById(R.id.at_pdd_ll_goodsdetail_share);
        mLLTicket = findViewById(R.id.at_pdd_ll_goodsdetail_ticket);
        mTvnotice = findViewById(R.id.at_detail_good_notice);
        mTvnotice.setOnClickListener(this);
        mLLShare.setOnClickListener(this);
        mLLTicket.setOnClickListener(this);
        mTvTicket = findViewById(R.id.at_pdd_goodsdetail_ticket);
        mTvTicket.setOnClickListener(this);
        mImBack = findViewById(R.id.at_pdd_goodsdetail_back);
        mTvToHome = findViewById(R.id.at_pdd_goodsdetail_tohome);

        mTvColloct = findViewById(R.id.at_pdd_gooddetail_colloct);
        mTvColloct.setOnClickListener(this);
        //缩放图标
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_colloct);
        // setCompoundDrawables draws with the drawable's bounds, so the icon is given a square of
        // 20dp converted to pixels instead of its intrinsic size.
        drawable.setBounds(0, 0, ViewUtils.dp2px(20, this), ViewUtils.dp2px(20, this));//第一0是距左边距离，第二0是距上边距离
        mTvColloct.setCompoundDrawables(null, drawable, null, null);//只放上面
        //缩放图标
        mTvToHome.setOnClickListener(this);
        Drawable drawable2 = getResources().getDrawable(R.mipmap.ic_detail_tohome);
        drawable2.setBounds(0, 0, ViewUtils.dp2px(20, this), ViewUtils.dp2px(20, this));//第一0是距左边距离，第二0是距上边距离
        mTvToHome.setCompoundDrawables(null, drawable2, null, null);//只放上面

        mImBack.setOnClickListener(this);
    }

    private void initData() {
        goodId = getIntent().getStringExtra(TbDetailActivity.ITEM_ID);
        mvpPresenter.loadPddGoodsDetail(goodId);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.at_pdd_ll_goodsdetail_share:
            case R.id.at_pdd_goodsdetail_share:
                // Counts as logged in only when the stored token is both non-null and non-empty;
                // otherwise no request is made and the login screen opens.
                if (SpUtil.getString(this, SpUtil.tokenId) != null && !"".equals(SpUtil.getString(this, SpUtil.tokenId))) {
                    promptDialog.showLoading("");
                    mvpPresenter.getShareDetail(goodId);
                } else {
                    Intent intent = new Intent(this, LoginOrRegisterActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.at_pdd_ll_goodsdetail_ticket:
            case R.id.at_pdd_goodsdetail_ticket:
                // Same login check as share, but it asks for the promotion link handled in
                // getUrlGenerate.
                if (SpUtil.getString(this, SpUtil.tokenId) != null && !"".equals(SpUtil.getString(this, SpUtil.tokenId))) {
                    promptDialog.showLoading("正在加载", false);
                    mvpPresenter.getUrlGenerate(goodId);
                } else {
                    Intent intent = new Intent(this, LoginOrRegisterActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.at_pdd_gooddetail_colloct:
                // Only the not-logged-in case acts here, by opening the login screen.
                if (SpUtil.getString(this, SpUtil.tokenId) == null || "".equals(SpUtil.getString(this, SpUtil.tokenId))) {
                    Intent intent = new Intent(this, LoginOrRegisterActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.at_detail_good_notice:
                // The intent is built first but started only when a detail answer with goods info
                // is already held.
                Intent intent = new Intent(this, WebViewActivity.class);
                // There is no notice to open until a detail answer has come.
                if (pddGoodsDetailBean != null && pddGoodsDetailBean.getData().getGoods_info() != null) {
                    intent.putExtra("url", pddGoodsDetailBean.getData().getGoods_info().getNotice_url());
                    startActivity(intent);
                }
                break;
            case R.id.at_pdd_goodsdetail_back:
                finish();
                break;
            case R.id.at_pdd_goodsdetail_tohome:
                finish();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    /**
     * 进入详情用这个加载详情
     */
    @Override
    public void loadPddGoodsDetail(PddGoodsDetailBean pddGoodsBeen) {
        if (promptDialog != null) {
            promptDialog.dismissImmediately();
        }
        // Any code other than Container.HttpSuccess toasts the server message and closes the
        // screen.
        if (Container.HttpSuccess.equals(pddGoodsBeen.getCode())) {
            this.pddGoodsDetailBean = pddGoodsBeen;
            initDetailFragment();
            // The notice bar stays only when the notice text is non-empty; for null or "" it is
            // removed from the layout with GONE.
            if (pddGoodsBeen.getData().getGoods_info().getNotice() != null && !"".equals(pddGoodsBeen.getData().getGoods_info().getNotice())) {
                mTvnotice.setText(pddGoodsBeen.getData().getGoods_info().getNotice());
            } else {
                mTvnotice.setVisibility(View.GONE);
            }

            // A coupon price below 1e-8 counts as zero: "0.00" parses to 0.0 and shows "领券", while
            // "5" shows "领券￥5".
            if (Double.parseDouble(pddGoodsBeen.getData().getGoods_info().getCoupon_price()) < 1e-8) {
                mTvTicket.setText("领券");
            } else {
                mTvTicket.setText("领券￥" + pddGoodsBeen.getData().getGoods_info().getCoupon_price());
            }

            //收藏
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_collected);
            drawable.setBounds(0, 0, ViewUtils.dp2px(20, this), ViewUtils.dp2px(20, this));//第一0是距左边距离，第二0是距上边距离
            // The default icon set in initView stays unless the answer says "1".
            if ("1".equals(pddGoodsBeen.getData().getGoods_info().getIs_favorite())) {
                mTvColloct.setCompoundDrawables(null, drawable, null, null);
                favorite = 1;
            }

            //已登录且角色不为"1"
            if (!"1".equals(SpUtil.getString(this, SpUtil.urole)) && !"".equals(SpUtil.getString(this, SpUtil.tokenId))) {
                if (Double.parseDouble(pddGoodsBeen.getData().getGoods_info().getCommission_price()) < 1e-6) {
                    mTvTicket.setText("领券");
                    mTvShare.setText("分享");
                } else {
                    mTvTicket.setText("自购省￥" + pddGoodsBeen.getData().getGoods_info().getCommission_price());
                    mTvShare.setText("分享赚￥" + pddGoodsBeen.getData().getGoods_info().getCommission_price());
                    mTvTicket.setCompoundDrawables(null, null, null, null);
                    mTvShare.setCompoundDrawables(null, null, null, null);
                }
            }
            //未登录
            if ("".equals(SpUtil.getString(this, SpUtil.tokenId))) {
                mTvTicket.setVisibility(View.VISIBLE);
                mTvShare.setVisibility(View.VISIBLE);
            }

            //详情fragmentLeft
            PddGoodsDetailLeftFragment fragment = new PddGoodsDetailLeftFragment();
            // The fragment's coupon click follows the same login check and link request as the
            // coupon button in onClick.
            fragment.setOnDetailClickListener(new OnDetailClickListener() {
                @Override
                public void onQuanClick() {
                    if (SpUtil.getString(PddGoodsDetailActivity.this, SpUtil.tokenId) != null && !"".equals(SpUtil.getString(PddGoodsDetailActivity.this, SpUtil.tokenId))) {
                        promptDialog.showLoading("正在加载", false);
                        mvpPresenter.getUrlGenerate(goodId);
                    } else {
                        Intent intent = new Intent(PddGoodsDetailActivity.this, LoginOrRegisterActivity.class);
                        startActivity(intent);
                    }

                }
            });
            Bundle bundle = new Bundle();
            // The whole answer goes to the fragment as a Parcelable under the key "data".
            bundle.putParcelable("data", pddGoodsBeen);
            fragment.setArguments(bundle);
            // replace swaps out any fragment from an earlier answer. commitAllowingStateLoss lets
            // the commit go through even if the answer arrives after the activity's state was
            // saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.at_pdd_goodsdetail_frg, fragment).commitAllowingStateLoss();
        } else {
            ToastUtils.showToast(pddGoodsBeen.getMsg());
            finish();
        }
    }


    @Override
    public void getUrlGenerate(PddGenerateBean bean) {
        // Dismissed before the code is checked, so the dialog closes on both success and failure.
        promptDialog.dismissImmediately();
        if (Container.HttpSuccess.equals(bean.getCode())) {
            // With neither link present the user gets a toast, and nothing opens.
            if (bean.getData().getSchema_url() == null && bean.getData().getShort_url() == null) {
                ToastUtils.showToast("请联系专属客服");
                return;
            }

            // The schema link opens in the app when the package is installed and the link exists.
            // Otherwise short_url opens in WebViewActivity, which the earlier check guarantees is
            // non-null whenever schema_url is null.
            if (checkHasInstalledApp(this, "com.xunmeng.pinduoduo") && bean.getData().getSchema_url() != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getData().getSchema_url())));
            } else {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", bean.getData().getShort_url());
                startActivity(intent);
            }
        } else {
            ToastUtils.showToast(bean.getMsg());
        }
    }


    @Override
    public void getShareDetail(PddGoodsDetailShareBean bean) {
        promptDialog.dismissImmediately();
        // Only a success code shares the returned tpwd text; any other code just closes the
        // dialog.
        if (Container.HttpSuccess.equals(bean.getCode())) {
            ShareUtils.shareWXText(bean.getData().getTpwd());
        }
    }

    @Override
    public void onError() {
        // Reached from every presenter failure path; it only closes the loading dialog.
        promptDialog.dismissImmediately();
    }

    public void initDetailFragment() {

    }

    /**
     * 是否已安装
     */
    public static boolean checkHasInstalledApp(Context context, String packageName) {
        // Reports whether a package is installed by trying to look it up.
        PackageManager pm = context.getPackageManager();
        boolean flag = false;
        try {
            // 判断是否安装应用 安装了应用flag返回true  否则返回false
            pm.getPackageInfo(packageName, PackageManager.GET_GIDS);
            // Reached only when getPackageInfo returns without throwing. A NameNotFoundException
            // or any RuntimeException leaves the result false.
            flag = true;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (RuntimeException e) {
        }
        return flag;
    }
}
