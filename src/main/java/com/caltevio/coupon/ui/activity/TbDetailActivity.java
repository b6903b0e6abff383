/*
 * Shows a product's detail screen. onCreate binds the views and asks the presenter to load the
 * detail for the item id taken from the intent. The two-page ViewPager is built only in the
 * loadGoodDetail callback after a successful response, so both pages get the loaded bean in their
 * arguments. Tab taps and page swipes both move the underline drawables between the two title
 * tabs. The coupon and share buttons send a user with no stored token to LoginOrRegisterActivity.
 * Otherwise they call the presenter and show the shared PromptDialog, which the matching result
 * callback dismisses.
 */
package com.caltevio.coupon.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPActivity;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.network.bean.PrivilegeLinkBean;
import com.caltevio.coupon.network.bean.TbGoodDetailBean;
import com.caltevio.coupon.network.bean.TbGoodShareBean;
import com.caltevio.coupon.presenter.TbGoodDetailPtr;
import com.caltevio.coupon.ui.adapter.BaseViewPagerAdapter;
import com.caltevio.coupon.ui.fragment.TbGoodDetailLeftFragment;
import com.caltevio.coupon.ui.fragment.TbGoodDetailWebViewFragment;
import com.caltevio.coupon.utils.ShareUtils;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.utils.ViewUtils;
import com.caltevio.coupon.view.ITbGoodDetailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

public class TbDetailActivity extends BaseMVPActivity<TbGoodDetailPtr> implements ITbGoodDetailView,View.OnClickListener {

    /**
     * Intent extra keys read in initData. A caller opening this screen puts the item id under
     * ITEM_ID and the coupon id under COUPON_ID, and both ids are passed on to the presenter and
     * the fragments.
     */
    public static String ITEM_ID = "item_id";
    public static String COUPON_ID = "coupon_id";
    private String item_id;
    private String coupon_id;
    private ImageView mImBack;
    private TextView mTvShare;
    private TextView mTvTicket;
    private TextView mTvColloct;
    private TextView mTvDetail;
    private TextView mTvToHome;
    private TextView mTvShop;
    private ViewPager viewPager;
    private LinearLayout mLLShare;
    private LinearLayout mLLTicket;
    private LinearLayout mllDetailTitle;
    private TextView mTvnotice;
    private TextView mTvDetail2;
    /**
     * Set only when loadGoodDetail receives a success code, and null until then. It reaches the
     * fragments through the argument bundle.
     */
    private TbGoodDetailBean detailBean;
    /**
     * Created in initView. onError and getShareDetail dismiss it without a null check, so initView
     * has to run before any presenter result arrives.
     */
    private PromptDialog promptDialog;
    private TbGoodDetailLeftFragment detailFragment;
    private TbGoodDetailWebViewFragment detailWebViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // initView must come before initData. The load result touches promptDialog, mTvTicket and
        // viewPager, and all of these are bound in initView.
        initView();
        initData();

    }

    /**
     * 初始化点击监听
     */
    private void initListener() {
        mTvColloct.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
    }

    @Override
    protected TbGoodDetailPtr createPresenter() {
        return new TbGoodDetailPtr(this);
    }


    /**
     * 初始化视图
     */
    private void initView() {
        mllDetailTitle = findViewById(R.id.at_detail_titlell);
        mTvDetail2 = findViewById(R.id.at_detail_titledetail2);
        mTvnotice = findViewById(R.id.at_detail_good_notice);
        mTvnotice.setOnClickListener(this);
        promptDialog = new PromptDialog(this);
        // Shown before the detail request starts. It is dismissed in loadGoodDetail or onError.
        promptDialog.showLoading("正在加载", false);
        mTvColloct = findViewById(R.id.at_detail_colloct);
        mTvShare = findViewById(R.id.at_detail_share);
        mLLShare = findViewById(R.id.at_ll_detail_share);
        mLLShare.setOnClickListener(this);
        mLLTicket = findViewById(R.id.at_ll_detail_ticket);
        mLLTicket.setOnClickListener(this);
        mTvTicket = findViewById(R.id.at_detail_ticket);
        mTvTicket.setOnClickListener(this);
        viewPager = findViewById(R.id.at_detail_rl_viewPager);
        mImBack = findViewById(R.id.at_detail_back);
        mTvToHome = findViewById(R.id.at_detail_tohome);
        mTvToHome.setOnClickListener(this);
        // setCompoundDrawables draws with the bounds already set on the drawable, so each icon is
        // given a 20x20 dp box first.
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_detail_tohome);
        drawable.setBounds(0, 0, ViewUtils.dp2px(20, TbDetailActivity.this), ViewUtils.dp2px(20, TbDetailActivity.this));
        mTvToHome.setCompoundDrawables(null, drawable, null, null);
        //设置顶部店铺详情切换点击器的背景图片
        final Drawable selectedLine = getResources().getDrawable(R.drawable.shape_detail_top_item_bg);
        // A 24 dp wide, 2 dp tall underline. The shop tab (page 0) starts with the selected one,
        // matching the pager's initial page.
        selectedLine.setBounds(0, 0, ViewUtils.dp2px(24, TbDetailActivity.this), ViewUtils.dp2px(2, TbDetailActivity.this));
        final Drawable unselectedLine = getResources().getDrawable(R.drawable.shape_detail_top_item_bg1);
        unselectedLine.setBounds(0, 0, ViewUtils.dp2px(24, TbDetailActivity.this), ViewUtils.dp2px(2, TbDetailActivity.this));
        mTvShop = findViewById(R.id.at_detail_titleshop);
        mTvShop.setCompoundDrawables(null, null, null, selectedLine);
        mTvDetail = findViewById(R.id.at_detail_titledetail);
        mTvDetail.setCompoundDrawables(null, null, null, unselectedLine);
        mTvDetail.setOnClickListener(this);
        mTvShop.setOnClickListener(this);
        mImBack.setOnClickListener(this);
        drawable = TbDetailActivity.this.getResources().getDrawable(R.mipmap.ic_colloct);
        drawable.setBounds(0, 0, ViewUtils.dp2px(20, TbDetailActivity.this), ViewUtils.dp2px(20, TbDetailActivity.this));
        mTvColloct.setCompoundDrawables(null, drawable, null, null);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // selectedLine underlines the selected tab and unselectedLine the other one. Tab
                // clicks in onClick set the same pair, so a tap and a swipe end in the same state.
                if (position == 0) {
                    mTvShop.setCompoundDrawables(null, null, null, selectedLine);
                    mTvDetail.setCompoundDrawables(null, null, null, unselectedLine);
                } else if (position == 1) {
                    mTvShop.setCompoundDrawables(null, null, null, unselectedLine);
                    mTvDetail.setCompoundDrawables(null, null, null, selectedLine);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // getStringExtra gives null when the extra is absent, and that null is passed on
        // unchanged.
        item_id = getIntent().getStringExtra(ITEM_ID);
        coupon_id = getIntent().getStringExtra(COUPON_ID);
        mvpPresenter.loadGoodDetail(item_id);//加载商品详情
    }

    /**
     * Called from loadGoodDetail after a success, so detailBean is already set when it goes into
     * the bundle. Each call builds new fragments and a new adapter.
     */
    public void initDetailFragment() {
        detailFragment = new TbGoodDetailLeftFragment();
        detailFragment.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The offsets are fractions of the view's own height. The title bar moves from y=0
                // to y=-2 heights, sliding up out of sight over 1000 ms as it is set GONE. Then
                // mTvDetail2 slides in from 2 heights below to its place.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -2f);
                translateAnimation.setDuration(1000);
                mllDetailTitle.setAnimation(translateAnimation);
                mllDetailTitle.setVisibility(View.GONE);

                translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 2f, Animation.RELATIVE_TO_SELF, 0f);
                translateAnimation.setDuration(1000);
                mTvDetail2.setAnimation(translateAnimation);
                mTvDetail2.setVisibility(View.VISIBLE);

            }
        });
        detailFragment.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The reverse of the load-more case: mTvDetail2 slides down 2 heights while
                // hidden, and the title bar returns from 2 heights above.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 2f);
                translateAnimation.setDuration(1000);
                mTvDetail2.setAnimation(translateAnimation);
                mTvDetail2.setVisibility(View.GONE);

                translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -2f, Animation.RELATIVE_TO_SELF, 0f);
                translateAnimation.setDuration(1000);
                mllDetailTitle.setAnimation(translateAnimation);
                mllDetailTitle.setVisibility(View.VISIBLE);
            }
        });
        detailWebViewFragment = new TbGoodDetailWebViewFragment();
        Bundle bundle = new Bundle();
        // Both fragments receive this same Bundle instance, holding the bean and the two ids under
        // the keys "data", "item_id" and "coupon_id".
        bundle.putParcelable("data", detailBean);
        bundle.putString("item_id", item_id);
        bundle.putString("coupon_id", coupon_id);
        detailFragment.setArguments(bundle);
        detailWebViewFragment.setArguments(bundle);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(detailFragment);
        fragments.add(detailWebViewFragment);
        // The list order fixes the page indexes. Index 0 is detailFragment (shop tab) and index 1
        // is the web view (detail tab), which onPageSelected and onClick rely on.
        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void loadGoodDetail(TbGoodDetailBean bean) {
        if (promptDialog != null ){
            promptDialog.dismissImmediately();
        }
        if (Container.HttpSuccess.equals(bean.code)) {
            detailBean = bean;
            initDetailFragment();
            try {
                // Prices below 1e-8 count as no coupon, so "0" or "0.00" gives the plain label.
                // For "5" the label becomes "领券￥5", using the original string rather than the
                // parsed number. A null or non-numeric price throws and falls to the catch below.
                if (Double.parseDouble(detailBean.getData().getGoods_info().getCoupon_price()) < 0.00000001) {
                    mTvTicket.setText("领券");
                } else {
                    mTvTicket.setText("领券￥" + detailBean.getData().getGoods_info().getCoupon_price());

                }
            } catch (Exception e) {
                mTvTicket.setText("领券");
            }
            // An empty stored token makes the coupon and share views visible. With a token, their
            // visibility is left as it is.
            if ("".equals(SpUtil.getString(this, SpUtil.tokenId))) {
                mTvTicket.setVisibility(View.VISIBLE);
                mTvShare.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtils.showToast(bean.msg);
        }
    }

    @Override
    public void getPrivilegeLink(PrivilegeLinkBean bean) {
        if(promptDialog != null ){
            promptDialog.dismissImmediately();
        }
        if (Container.HttpSuccess.equals(bean.code)) {
            HashMap<String, String> trackParams = new HashMap<>();
            AlibcShowParams alibcShowParams = new AlibcShowParams();
            AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
            alibcShowParams.setBackUrl("alisdk://");
            String url = bean.getData().getLink();
            // Opens the link returned by the server through the trade SDK. The callback reacts
            // only to failure code -1, showing the SDK's message as a toast. Success and other
            // failure codes produce no feedback here.
            AlibcTrade.openByUrl(TbDetailActivity.this, "", url, null, new WebViewClient(), new WebChromeClient(), alibcShowParams, alibcTaokeParams, trackParams, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(AlibcTradeResult tradeResult) {
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (code == -1) {
                        Toast.makeText(TbDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else {
            ToastUtils.showToast(bean.msg);
        }
    }


    @Override
    public void onError() {
        // Dismisses the loading dialog after a failed request from any presenter call.
        promptDialog.dismissImmediately();
    }

    @Override
    public void getShareDetail(TbGoodShareBean bean) {
        promptDialog.dismissImmediately();
        // On a non-success code, nothing is shown beyond closing the dialog.
        if (Container.HttpSuccess.equals(bean.getCode())) {
            ShareUtils.shareWXText(bean.getData().getTpwd());
        }
    }

    @Override
    public void onClick(View v) {
        // Both underline drawables are rebuilt with 24x2 dp bounds on every click, although only
        // the two tab cases use them.
        final Drawable selectedLine = getResources().getDrawable(R.drawable.shape_detail_top_item_bg);
        selectedLine.setBounds(0, 0, ViewUtils.dp2px(24, TbDetailActivity.this), ViewUtils.dp2px(2, TbDetailActivity.this));
        final Drawable unselectedLine = getResources().getDrawable(R.drawable.shape_detail_top_item_bg1);
        unselectedLine.setBounds(0, 0, ViewUtils.dp2px(24, TbDetailActivity.this), ViewUtils.dp2px(2, TbDetailActivity.this));
        switch (v.getId()) {
            // The home and back views both just close this screen.
            case R.id.at_detail_tohome:
            case R.id.at_detail_back:
                finish();
                break;
            case R.id.at_ll_detail_ticket:
            case R.id.at_detail_ticket:
                // An empty token string counts as logged out and opens the login screen. The
                // return leaves onClick before the loading dialog is shown.
                if ("".equals(SpUtil.getString(TbDetailActivity.this, SpUtil.tokenId))) {
                    /**
                     * 跳转到登录或注册的界面
                     */
                    TbDetailActivity.this.startActivity(new Intent(TbDetailActivity.this, LoginOrRegisterActivity.class));
                    return;
                } else {
                    // The loading dialog opened here is closed in getPrivilegeLink or onError.
                    mvpPresenter.getPrivilegeLink(item_id, coupon_id);
                    promptDialog.showLoading("正在加载", false);
                }
                break;

            case R.id.at_detail_titledetail:
                // setCurrentItem also fires onPageSelected, which sets the same drawables, so a
                // tab tap and a swipe end in the same state.
                viewPager.setCurrentItem(1);
                mTvShop.setCompoundDrawables(null, null, null, unselectedLine);
                mTvDetail.setCompoundDrawables(null, null, null, selectedLine);
                break;
            case R.id.at_detail_titleshop:
                viewPager.setCurrentItem(0);
                mTvShop.setCompoundDrawables(null, null, null, selectedLine);
                mTvDetail.setCompoundDrawables(null, null, null, unselectedLine);
                break;
            case R.id.at_ll_detail_share:
                // Unlike the coupon case, this check also treats a null token as logged out.
                if (SpUtil.getString(this, SpUtil.tokenId) == null || "".equals(SpUtil.getString(this, SpUtil.tokenId))) {
                    startActivity(new Intent(TbDetailActivity.this, LoginOrRegisterActivity.class));
                } else {
                    // Closed in getShareDetail or onError.
                    promptDialog.showLoading("");
                    mvpPresenter.getShareDetail(item_id, coupon_id);
                }
                break;
        }
    }
}
