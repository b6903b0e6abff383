/*
 * Shows one product's detail screen and drives its coupon-link and share actions. onCreate builds
 * the views, shows a loading dialog and asks the presenter to load the item id taken from the
 * intent. The presenter answers through loadJDGoodsDetail, getUrlGenerate, getShareDetail and
 * onError, and each of these can dismiss the single shared promptDialog. Ticket and share taps
 * first check the stored token and open the login screen when it is missing. Otherwise they show
 * the dialog and request a generated link or share text. The link is opened through
 * KeplerApiManager's web view service, and its status callback is posted back through mHandler.
 */
package com.caltevio.coupon.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPActivity;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.network.bean.JDGenerateBean;
import com.caltevio.coupon.network.bean.JDGoodsDetailBean;
import com.caltevio.coupon.network.bean.JDGoodsDetailShareBean;
import com.caltevio.coupon.presenter.JDGoodDetailAtPtr;
import com.caltevio.coupon.ui.fragment.JDGoodsDetailLeftFragment;
import com.caltevio.coupon.ui.listener.OnDetailClickListener;
import com.caltevio.coupon.utils.ShareUtils;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.utils.ViewUtils;
import com.caltevio.coupon.view.IJDGoodDetailAtView;

import me.leefeng.promptlibrary.PromptDialog;

public class JDGoodsDetailActivity extends BaseMVPActivity<JDGoodDetailAtPtr> implements IJDGoodDetailAtView, View.OnClickListener {
    private TextView mTvShare;
    private LinearLayout mLLShare;
    private TextView mTvTicket;
    private TextView mTvColloct;
    private LinearLayout mLLTicket;
    /**
     * Built once and passed unchanged to every openAppWebViewPage call.
     */
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
    /**
     * A no-argument Handler binds to the looper of the thread that creates it, so the Kepler
     * status runnables run on the activity's main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Read once in initData and reused for the detail, link and share requests. It is null when
     * the intent has no such extra.
     */
    private String item_id;
    private ImageView mImBack;
    private TextView mTvToHome;
    /**
     * Stays null until a load returns the success code. The notice click case reads it.
     */
    private JDGoodsDetailBean jDGoodsDetailBean;
    private PromptDialog promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before initData so that promptDialog and the views exist before the
        // presenter can call back.
        setContentView(R.layout.activity_jd_goods_detail);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        mTvShare.setOnClickListener(this);
    }

    @Override
    protected JDGoodDetailAtPtr createPresenter() {
        return new JDGoodDetailAtPtr(this);
    }

    private void initView() {
        promptDialog = new PromptDialog(this);

        // Dismissed again in loadJDGoodsDetail on any response, or in onError.
        promptDialog.showLoading("正在加载", false);
        mTvShare = findViewById(R.id.at_jd_goodsdetail_share);
        mLLShare = findViewById(R.id.at_jd_ll_goodsdetail_share);
        mLLTicket = findViewById(R.id.at_jd_ll_goodsdetail_ticket);
        mLLShare.setOnClickListener(this);
        mLLTicket.setOnClickListener(this);
        mTvTicket = findViewById(R.id.at_jd_goodsdetail_ticket);
        mTvTicket.setOnClickListener(this);
        mImBack = findViewById(R.id.at_jd_goodsdetail_back);
        mTvToHome = findViewById(R.id.at_jd_goodsdetail_tohome);
        mTvColloct = findViewById(R.id.at_jd_gooddetail_colloct);
        mTvColloct.setOnClickListener(this);

        // setCompoundDrawables draws a drawable using its own bounds, so setBounds must come
        // first. Here both sides are 20dp.
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_colloct);
        drawable.setBounds(0, 0, ViewUtils.dp2px(20, this), ViewUtils.dp2px(20, this));
        mTvColloct.setCompoundDrawables(null, drawable, null, null);
        mTvToHome.setOnClickListener(this);
        Drawable tohomedrawable = getResources().getDrawable(R.mipmap.ic_detail_tohome);
        tohomedrawable.setBounds(0, 0, ViewUtils.dp2px(20, this), ViewUtils.dp2px(20, this));
        mTvToHome.setCompoundDrawables(null, tohomedrawable, null, null);
        mImBack.setOnClickListener(this);
    }

    private void initData() {
        // The extra key is shared with TbDetailActivity.
        item_id = getIntent().getStringExtra(TbDetailActivity.ITEM_ID);
        mvpPresenter.loadJDGoodsDetail(item_id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.at_jd_goodsdetail_back:
                finish();
                break;
            case R.id.at_jd_gooddetail_colloct:
                break;
            case R.id.at_detail_good_notice:
                Intent intent = new Intent(this, WebViewActivity.class);
                if (jDGoodsDetailBean.getData().getGoods_info() != null) {
                    intent.putExtra("url", jDGoodsDetailBean.getData().getGoods_info().getNotice_url());
                    startActivity(intent);
                }
                break;
            case R.id.at_jd_ll_goodsdetail_ticket:
            case R.id.at_jd_goodsdetail_ticket:
                // A null or empty token sends the user to login and returns before any request or
                // dialog.
                if (SpUtil.getString(this, SpUtil.tokenId) == null || "".equals(SpUtil.getString(this, SpUtil.tokenId))) {
                    Intent loginIntent = new Intent(this, LoginOrRegisterActivity.class);
                    startActivity(loginIntent);
                    return;
                } else {
                    // This dialog stays open until getUrlGenerate fails or has no link, or the
                    // Kepler status callback reports a status other than 1.
                    promptDialog.showLoading("正在加载", false);
                    mvpPresenter.getUrlGenerate(item_id);
                }
                break;
            case R.id.at_jd_ll_goodsdetail_share:
            case R.id.at_jd_goodsdetail_share:
                if (SpUtil.getString(this, SpUtil.tokenId) == null || "".equals(SpUtil.getString(this, SpUtil.tokenId))) {
                    Intent loginIntent = new Intent(this, LoginOrRegisterActivity.class);
                    startActivity(loginIntent);
                    return;
                } else {
                    // getShareDetail dismisses this dialog whatever the response code, and onError
                    // does the same.
                    promptDialog.showLoading("");
                    mvpPresenter.getShareDetail(item_id);
                }
                break;
            case R.id.at_jd_goodsdetail_tohome:
                finish();
                break;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void loadJDGoodsDetail(JDGoodsDetailBean bean) {
        if (promptDialog != null) {
            promptDialog.dismissImmediately();
        }
        // On any other code only the message is toasted. The button labels and icons keep their
        // initView state, and no fragment is added.
        if (Container.HttpSuccess.equals(bean.getCode())) {
            jDGoodsDetailBean = bean;
            initDetailFragment();

            // A price under 1e-8 counts as zero. For example "0.00" parses to 0.0 and the button
            // shows a plain label, while "5" gives the label followed by ￥5. parseDouble throws on
            // a null or non-numeric price.
            if (Double.parseDouble(bean.getData().getGoods_info().getCoupon_price()) < 0.00000001) {
                mTvTicket.setText("领券");
            } else {
                mTvTicket.setText("领券￥" + bean.getData().getGoods_info().getCoupon_price());
            }

            Drawable drawable = getResources().getDrawable(R.mipmap.ic_collected);
            drawable.setBounds(0, 0, ViewUtils.dp2px(20, this), ViewUtils.dp2px(20, this));
            // The collected icon replaces the default only when is_favorite is exactly "1".
            // Otherwise the ic_colloct icon set in initView stays.
            if ("1".equals(bean.getData().getGoods_info().getIs_favorite())) {
                mTvColloct.setCompoundDrawables(null, drawable, null, null);
            }
            mTvShare.setText("分享");

            // The fragment's coupon click repeats the ticket button's login check and link
            // request.
            JDGoodsDetailLeftFragment jdGoodsDetailLeftFragment = new JDGoodsDetailLeftFragment();
            jdGoodsDetailLeftFragment.setOnDetailClickListener(new OnDetailClickListener() {
                @Override
                public void onQuanClick() {
                    if (SpUtil.getString(JDGoodsDetailActivity.this, SpUtil.tokenId) == null || "".equals(SpUtil.getString(JDGoodsDetailActivity.this, SpUtil.tokenId))) {
                        Intent intent = new Intent(JDGoodsDetailActivity.this, LoginOrRegisterActivity.class);
                        startActivity(intent);
                    } else {
                        promptDialog.showLoading("正在加载", false);
                        mvpPresenter.getUrlGenerate(item_id);
                    }
                }
            });
            Bundle bundle = new Bundle();
            // The whole bean goes to the fragment as a Parcelable under "data".
            bundle.putParcelable("data", bean);
            jdGoodsDetailLeftFragment.setArguments(bundle);
            // replace swaps out a fragment from an earlier load. commitAllowingStateLoss avoids
            // the exception thrown when committing after state has been saved, at the cost of
            // losing the transaction on restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.at_jd_goodsdetail_frg, jdGoodsDetailLeftFragment).commitAllowingStateLoss();
        } else {
            ToastUtils.showToast(bean.getMsg());
        }
    }

    @Override
    public void getUrlGenerate(JDGenerateBean jdGenerateBean) {
        if (Container.HttpSuccess.equals(jdGenerateBean.getCode())) {
            // With no short URL the dialog is closed and the user is told to contact support.
            // Nothing is opened.
            if (jdGenerateBean.getData().getShortURL() == null && jdGenerateBean.getData().getShortURL() == null) {
                promptDialog.dismissImmediately();
                ToastUtils.showToast("请联系专属客服");
                return;
            }
            OpenAppAction openAppAction = new OpenAppAction() {
                @Override
                public void onStatus(final int status, String url) {
                    // The status is handled inside mHandler.post, so the dialog and toast are
                    // touched on the main thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Status 1 leaves the dialog showing. Any other status closes it, and
                            // status 3 also shows the install-app toast.
                            if (status != 1) {
                                promptDialog.dismissImmediately();
                            }

                            if (status == 3) {
                                ToastUtils.showToast("请安装京东App");
                            }
                        }
                    });

                }
            };
            KeplerApiManager.getWebViewService().openAppWebViewPage(this, jdGenerateBean.getData().getShortURL(), mKeplerAttachParameter, openAppAction);

        } else {
            promptDialog.dismissImmediately();
            ToastUtils.showToast(jdGenerateBean.getMsg());
        }
    }

    @Override
    public void getShareDetail(JDGoodsDetailShareBean jdGoodsDetailShareBean) {
        // The dialog closes before the code check, so a non-success response ends silently with no
        // toast.
        promptDialog.dismissImmediately();
        if (Container.HttpSuccess.equals(jdGoodsDetailShareBean.getCode())) {
            ShareUtils.shareWXText(jdGoodsDetailShareBean.getData().getTpwd());
        }
    }

    @Override
    public void onError() {
        // Only the dialog is closed. The views keep whatever state they had.
        promptDialog.dismissImmediately();
    }

    public void initDetailFragment() {

    }

}
