/*
 * Shows the detail screen for one goods id taken from the launching intent. On creation it shows a
 * loading overlay and asks the presenter for that item's detail. A successful detail answer fills
 * the notice, the favorite icon and the order text, then puts a detail fragment in place. A failed
 * answer shows the server message and closes the screen. The order and share actions open the
 * login screen when no token is stored; otherwise they show the shared overlay and request a
 * generated link or share text, and each answer callback dismisses that overlay.
 */
package com.caltevio.coupon.vph.ui.activity;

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
import com.caltevio.coupon.ui.activity.LoginOrRegisterActivity;
import com.caltevio.coupon.ui.activity.TbDetailActivity;
import com.caltevio.coupon.ui.activity.WebViewActivity;
import com.caltevio.coupon.ui.listener.OnDetailClickListener;
import com.caltevio.coupon.ui.view.MarqueeHorizontalTextView;
import com.caltevio.coupon.utils.ShareUtils;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.utils.ViewUtils;
import com.caltevio.coupon.vph.moudle.network.bean.VphGenerateBean;
import com.caltevio.coupon.vph.moudle.network.bean.VphGoodsDetailBean;
import com.caltevio.coupon.vph.moudle.network.bean.VphGoodsDetailShareBean;
import com.caltevio.coupon.vph.ui.adapter.VphGoodDetailAtPtr;
import com.caltevio.coupon.vph.ui.fragment.VphGoodsDetailLeftFragment;
import com.caltevio.coupon.vph.view.IVphGoodDetailAtView;

import me.leefeng.promptlibrary.PromptDialog;

/**
 * Implements the view callbacks so the presenter created in createPresenter can report back to
 * this screen.
 */
public class VphGoodsDetailActivity extends BaseMVPActivity<VphGoodDetailAtPtr> implements IVphGoodDetailAtView, View.OnClickListener {

    private TextView mTvShare;
    private ImageView mImBack;
    private TextView mTvTicket;
    private PromptDialog promptDialog;
    private LinearLayout mLLTicket;
    private LinearLayout mLLShare;
    /**
     * Starts at 0 and becomes 1 only when a successful detail answer has is_favorite equal to the
     * string "1".
     */
    private int favorite = 0;
    private TextView mTvColloct;
    /**
     * Set only by a successful detail answer, so it stays null while loading and after a failed
     * answer.
     */
    private VphGoodsDetailBean vphGoodsDetailBean;
    private MarqueeHorizontalTextView mTvnotice;
    private TextView mTvToHome;
    /**
     * Read once in initData and reused for both the link request and the share request.
     */
    private String goodId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vph_goods_detail);
        // initView must run first. initData starts the request whose callback uses the views and
        // the dialog, and initListener needs mTvShare.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        mTvShare.setOnClickListener(this);
    }

    @Override
    protected VphGoodDetailAtPtr createPresenter() {
        return new VphGoodDetailAtPtr(VphGoodsDetailActivity.this);
    }

    private void initView() {
        promptDialog = new PromptDialog(this);
        // The overlay shown here covers the first detail request, and loadVphGoodsDetail dismisses
        // it.
        promptDialog.showLoading("正在加载", false);

        mTvShare = findViewById(R.id.at_vph_goodsdetail_share);
        mLLShare = findViewById(R.id.at_vph_ll_goodsdetail_share);
        mLLTicket = findViewById(R.id.at_vph_ll_goodsdetail_ticket);
        mTvnotice = findViewById(R.id.at_detail_good_notice);
        mTvnotice.setOnClickListener(this);
        mLLShare.setOnClickListener(this);
        mLLTicket.setOnClickListener(this);
        mTvTicket = findViewById(R.id.at_vph_goodsdetail_ticket);
        mTvTicket.setOnClickListener(this);
        mImBack = findViewById(R.id.at_vph_goodsdetail_back);
        mTvToHome = findViewById(R.id.at_vph_goodsdetail_tohome);
        mTvColloct = findViewById(R.id.at_vph_gooddetail_colloct);
        mTvColloct.setOnClickListener(this);

        // setCompoundDrawables draws a drawable using the bounds it already has, so the bounds
        // must be set first; here the icon is 20dp square. This is the unfilled icon until the
        // detail answer marks the item a favorite.
        Drawable drawableColloct = getResources().getDrawable(R.mipmap.ic_colloct);
        drawableColloct.setBounds(0, 0, ViewUtils.dp2px(20, this), ViewUtils.dp2px(20, this));
        mTvColloct.setCompoundDrawables(null, drawableColloct, null, null);

        mTvToHome.setOnClickListener(this);

        Drawable drawableHome = getResources().getDrawable(R.mipmap.ic_detail_tohome);
        drawableHome.setBounds(0, 0, ViewUtils.dp2px(20, this), ViewUtils.dp2px(20, this));
        mTvToHome.setCompoundDrawables(null, drawableHome, null, null);

        mImBack.setOnClickListener(this);
    }

    private void initData() {
        // A missing extra gives null, and that null is passed to the presenter as it is.
        goodId = getIntent().getStringExtra(TbDetailActivity.ITEM_ID);
        mvpPresenter.loadVphGoodsDetail(goodId);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.at_vph_goodsdetail_back:
                finish();
                break;
            // The share text and the layout around it both lead to the same action.
            case R.id.at_vph_goodsdetail_share:
            case R.id.at_vph_ll_goodsdetail_share:
                // A token counts as absent when the stored value is null or empty. Either way the
                // login screen opens instead of a request being sent.
                if (SpUtil.getString(this, SpUtil.tokenId) == null || "".equals(SpUtil.getString(this, SpUtil.tokenId))) {
                    startActivity(new Intent(this, LoginOrRegisterActivity.class));
                } else {
                    // This overlay has no text. getShareDetail dismisses it.
                    promptDialog.showLoading("");
                    mvpPresenter.getShareDetail(goodId);
                }
                break;
            // The order text and its surrounding layout both lead to the same token check and link
            // request.
            case R.id.at_vph_goodsdetail_ticket:
            case R.id.at_vph_ll_goodsdetail_ticket:
                if (SpUtil.getString(this, SpUtil.tokenId) == null || "".equals(SpUtil.getString(this, SpUtil.tokenId))) {
                    startActivity(new Intent(this, LoginOrRegisterActivity.class));
                } else {
                    promptDialog.showLoading("正在加载", false);
                    mvpPresenter.getUrlGenerate(goodId);
                }
                break;
            case R.id.at_vph_goodsdetail_tohome:
                finish();
                break;
        }
    }


    /**
     * Only passes the intent to the superclass, so a new intent does not change goodId or start a
     * reload.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void initDetailFragment() {

    }

    @Override
    public void loadVphGoodsDetail(VphGoodsDetailBean vphGoodsDetailBean) {
        // The overlay is dismissed before the code is checked, so it goes away on success and on
        // failure alike.
        if (promptDialog != null) {
            promptDialog.dismissImmediately();
        }

        // Any code other than Container.HttpSuccess shows the server message and finishes the
        // screen.
        if (Container.HttpSuccess.equals(vphGoodsDetailBean.getCode())) {
            this.vphGoodsDetailBean = vphGoodsDetailBean;
            // A null or empty notice hides the marquee view. Otherwise the marquee shows the
            // notice text.
            if (vphGoodsDetailBean.getData().getGoods_info().getNotice() == null || "".equals(vphGoodsDetailBean.getData().getGoods_info().getNotice())) {
                mTvnotice.setVisibility(View.GONE);
            } else {
                mTvnotice.setText(vphGoodsDetailBean.getData().getGoods_info().getNotice());
            }


            Drawable drawableColloct = getResources().getDrawable(R.mipmap.ic_collected);
            drawableColloct.setBounds(0, 0, ViewUtils.dp2px(20, this), ViewUtils.dp2px(20, this));

            // Any value other than "1" keeps the icon that was set in initView.
            if ("1".equals(vphGoodsDetailBean.getData().getGoods_info().getIs_favorite())) {
                mTvColloct.setCompoundDrawables(null, drawableColloct, null, null);
                favorite = 1;
            }
            mTvShare.setText("分享");
            // Example: a discount_text of "¥10" gives the button text "下单¥10".
            mTvTicket.setText("下单" + vphGoodsDetailBean.getData().getGoods_info().getDiscount_text());
            // The visibility is forced only when the stored token equals ""; a null token leaves
            // the visibility unchanged.
            if ("".equals(SpUtil.getString(this, SpUtil.tokenId))) {
                mTvTicket.setVisibility(View.VISIBLE);
                mTvShare.setVisibility(View.VISIBLE);
            }

            // A new fragment replaces the container's content on each successful answer. Its
            // coupon click repeats the token check and link request used by the order button.
            VphGoodsDetailLeftFragment vphGoodsDetailLeftFragment = new VphGoodsDetailLeftFragment();
            vphGoodsDetailLeftFragment.setOnDetailClickListener(new OnDetailClickListener() {
                @Override
                public void onQuanClick() {
                    if (SpUtil.getString(VphGoodsDetailActivity.this, SpUtil.tokenId) == null || "".equals(SpUtil.getString(VphGoodsDetailActivity.this, SpUtil.tokenId))) {
                        startActivity(new Intent(VphGoodsDetailActivity.this, LoginOrRegisterActivity.class));
                    } else {
                        promptDialog.showLoading("正在加载", false);
                        mvpPresenter.getUrlGenerate(goodId);
                    }
                }
            });
            Bundle bundle = new Bundle();
            // The whole answer goes into the arguments under "data", so the bean type must
            // implement Parcelable for this call to compile.
            bundle.putParcelable("data", vphGoodsDetailBean);
            vphGoodsDetailLeftFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the replace go through even when the answer arrives
            // after the activity has saved its state; a plain commit would throw in that case.
            getSupportFragmentManager().beginTransaction().replace(R.id.at_vph_goodsdetail_frg, vphGoodsDetailLeftFragment).commitAllowingStateLoss();

        } else {
            ToastUtils.showToast(vphGoodsDetailBean.getMsg());
            finish();
        }

    }

    @Override
    public void getUrlGenerate(VphGenerateBean vphGenerateBean) {
        promptDialog.dismissImmediately();
        if (Container.HttpSuccess.equals(vphGenerateBean.getCode())) {
            // When the package is found, the deep-link URL is opened through ACTION_VIEW.
            // Otherwise the long URL loads in WebViewActivity under the "url" extra.
            if (checkHasInstalledApp(this, "com.achievo.vipshop")) {
                Intent intentGoodUrl = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(vphGenerateBean.getData().getDeeplinkUrl()));
                intentGoodUrl.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(intentGoodUrl);
            } else {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", vphGenerateBean.getData().getLongUrl());
                startActivity(intent);
            }
        } else {
            // On a failed answer the user only sees the message, and the screen stays open.
            ToastUtils.showToast(vphGenerateBean.getMsg());
        }
    }

    @Override
    public void onError() {
        promptDialog.dismissImmediately();
    }

    @Override
    public void getShareDetail(VphGoodsDetailShareBean vphGoodsDetailShareBean) {
        promptDialog.dismissImmediately();
        // Only a success code passes the share text on. Any other code just ends with the overlay
        // closed.
        if (Container.HttpSuccess.equals(vphGoodsDetailShareBean.getCode())) {
            ShareUtils.shareWXText(vphGoodsDetailShareBean.getData().getTpwd());
        }
    }

    /**
     * Returns true when getPackageInfo finds the package. NameNotFoundException or any
     * RuntimeException counts as not installed. GET_GIDS only selects which extra package details
     * get loaded.
     */
    public static boolean checkHasInstalledApp(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(pkgName, PackageManager.GET_GIDS);
            installed = true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            installed = false;
        }
        return installed;
    }
}
