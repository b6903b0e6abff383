/*
 * Fills a goods detail header from one of several bean types: image banner with a page counter,
 * prices, sales, shop name and kind, coupon row, estimated commission, shop rating badges and an
 * introduction. setTbData, setOtherPlatFormBaseBean and setVphData each pass the shared fields to
 * setBaseGoodBean and then adjust the rating block and platform-specific parts. All these setters
 * rely on the views looked up in initView, which runs in the constructors that take an
 * AttributeSet. A tap on the coupon row goes to the listener from setOnDetailClickListener. Long
 * presses on the title and the introduction copy their text to the clipboard.
 */
package com.caltevio.coupon.ui.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cc.shinichi.library.ImagePreview;

import com.stx.xhb.androidx.entity.SimpleBannerInfo;
import com.stx.xhb.androidx.transformers.Transformer;
import com.caltevio.coupon.R;
import com.caltevio.coupon.network.bean.BaseGoodBean;
import com.caltevio.coupon.network.bean.OtherPlatFormBaseBean;
import com.caltevio.coupon.network.bean.TbGoodDetailBean;
import com.caltevio.coupon.ui.listener.OnDetailClickListener;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.utils.ViewUtils;
import com.caltevio.coupon.vph.moudle.network.bean.VphGoodsDetailBean;

import java.util.ArrayList;
import java.util.List;

public class BaseGoodDetailView extends FrameLayout {

    /**
     * Public view fields are assigned once in initView and filled by the setters below.
     */
    public RelativeLayout mTopRelayout;
    public TextView mTvProgrss;
    public TextView mTvFinalPrice;
    public TextView mTvOldPrice;
    public TextView mTvScale;
    public TextView mTvIntroduce;
    public TextView mTvShop;
    public TextView mTvMiddleQuan_price;
    public TextView mTvMiddleTime;
    public RelativeLayout mllTakeQuan;
    public TextView mTvCommssion_price;
    public TextView mTvdsr_score;
    public TextView mTvdsr_percent;
    public TextView mTvship_score;
    public TextView mTvship_percent;
    public TextView mTvservice_score;
    public TextView mTvservice_percent;
    public LinearLayout mllService;
    public TextView mTvIntroduce2;
    public RelativeLayout mRlintroduce;
    public LinearLayout mllMain;
    public TextView mTvshopType;
    public LinearLayout mLLGuoqi;
    /**
     * May be null; the coupon row's click handler checks it before calling.
     */
    private OnDetailClickListener onDetailClickListener;
    public XBanner mXbanner;

    public void setOnDetailClickListener(OnDetailClickListener onDetailClickListener) {
        this.onDetailClickListener = onDetailClickListener;
    }

    public BaseGoodDetailView(@NonNull Context context) {
        super(context);
    }

    public BaseGoodDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.at_detail_banner, this);
        initView();
    }

    public BaseGoodDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.at_detail_banner, this);
        initView();
    }


    private void initView() {
        mXbanner = findViewById(R.id.at_detail_viewpager);
        mTopRelayout = findViewById(R.id.at_detail_relayoutTop);
        // Makes the top banner area square: its height equals the screen width, so a
        // 1080-pixel-wide screen gives 1080 × 1080.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.getWidthPixels(getContext()));
        mTopRelayout.setLayoutParams(layoutParams);
        mTvProgrss = findViewById(R.id.at_detail_banner_progress);
        mTvFinalPrice = findViewById(R.id.at_detail_banner_finalPrice);
        mTvOldPrice = findViewById(R.id.at_detail_banner_oldPrice);
        mTvScale = findViewById(R.id.at_detail_banner_saled);
        mTvIntroduce = findViewById(R.id.at_detail_banner_introduce);
        mTvShop = findViewById(R.id.at_detail_banner_shop);
        mTvshopType = findViewById(R.id.at_detail_banner_shopetype);
        mTvMiddleQuan_price = findViewById(R.id.frg_detail_middle_quanprice);
        mTvMiddleTime = findViewById(R.id.frg_detail_middle_useTime);
        mllTakeQuan = findViewById(R.id.frg_detail_middle_ll_quan);
        mTvCommssion_price = findViewById(R.id.at_detail_banner_commisionprice);
        mTvdsr_score = findViewById(R.id.frg_detail_shop_dsr_score);
        mTvdsr_percent = findViewById(R.id.frg_detail_shop_dsr_percent);
        mTvship_score = findViewById(R.id.frg_detail_shop_ship_score);
        mTvship_percent = findViewById(R.id.frg_detail_shop_ship_percent);
        mTvservice_percent = findViewById(R.id.frg_detail_shop_service_percent);
        mTvservice_score = findViewById(R.id.frg_detail_shop_service_score);
        mllService = findViewById(R.id.frg_detail_ll_service);
        mTvIntroduce2 = findViewById(R.id.frg_detail_shop_introduce);
        mRlintroduce = findViewById(R.id.frg_detail_shop_rl_introduce);
        mllMain = findViewById(R.id.at_detail_banner_main_ll);
        mLLGuoqi = findViewById(R.id.at_detail_banner_ll_guoqi);
    }


    /**
     * Only the coupon price text and the rating block are hidden; the coupon row itself still
     * follows the coupon price check in setBaseGoodBean.
     */
    public void setVphData(VphGoodsDetailBean vphGoodsDetailBean) {
        setBaseGoodBean(vphGoodsDetailBean.getData().getGoods_info());
        mTvMiddleQuan_price.setVisibility(GONE);
        mllService.setVisibility(GONE);
    }

    public void setOtherPlatFormBaseBean(OtherPlatFormBaseBean otherPlatFormBaseBean) {
        setBaseGoodBean(otherPlatFormBaseBean);
        // The rating block is hidden in both branches; with a shop present, the three badges still
        // get their text and background.
        if (otherPlatFormBaseBean.getShop() == null) {
            mllService.setVisibility(GONE);
        } else {
            mllService.setVisibility(GONE);


            // Exact match against the three labels; a null or other value matches none and leaves
            // the badge as it was from any earlier bind.
            if ("平".equals(otherPlatFormBaseBean.getShop().getDesc_txt())) {
                mTvdsr_percent.setText("平");
                mTvdsr_percent.setBackgroundResource(R.drawable.shape_shop_percent_middle);
            } else if ("低".equals(otherPlatFormBaseBean.getShop().getDesc_txt())) {
                mTvdsr_percent.setText("低");
                mTvdsr_percent.setBackgroundResource(R.drawable.shape_shop_percent_low);
            } else if ("高".equals(otherPlatFormBaseBean.getShop().getDesc_txt())) {
                mTvdsr_percent.setText("高");
                mTvdsr_percent.setBackgroundResource(R.drawable.shape_shop_percent_top);
            }
            // Same mapping for the service badge, read from serv_txt.
            if ("平".equals(otherPlatFormBaseBean.getShop().getServ_txt())) {
                mTvservice_percent.setText("平");
                mTvservice_percent.setBackgroundResource(R.drawable.shape_shop_percent_middle);
            } else if ("低".equals(otherPlatFormBaseBean.getShop().getServ_txt())) {
                mTvservice_percent.setText("低");
                mTvservice_percent.setBackgroundResource(R.drawable.shape_shop_percent_low);
            } else if ("高".equals(otherPlatFormBaseBean.getShop().getServ_txt())) {
                mTvservice_percent.setText("高");
                mTvservice_percent.setBackgroundResource(R.drawable.shape_shop_percent_top);
            }
            // Same mapping for the shipping badge, read from lgst_txt.
            if ("平".equals(otherPlatFormBaseBean.getShop().getLgst_txt())) {
                mTvship_percent.setText("平");
                mTvship_percent.setBackgroundResource(R.drawable.shape_shop_percent_middle);
            } else if ("低".equals(otherPlatFormBaseBean.getShop().getLgst_txt())) {
                mTvship_percent.setText("低");
                mTvship_percent.setBackgroundResource(R.drawable.shape_shop_percent_low);
            } else if ("高".equals(otherPlatFormBaseBean.getShop().getLgst_txt())) {
                mTvship_percent.setText("高");
                mTvship_percent.setBackgroundResource(R.drawable.shape_shop_percent_top);
            }
        }
    }

    public void setTbData(TbGoodDetailBean tbGoodDetailBean) {
        TbGoodDetailBean.DataBean.GoodsInfoBean goods_info = tbGoodDetailBean.getData().getGoods_info();
        // Sub code "4" shows the expired panel and skips setBaseGoodBean, so the banner and texts
        // keep whatever an earlier bind left.
        boolean isGuoqi = "4".equals(goods_info.getSub_code());
        if (isGuoqi) {
            mLLGuoqi.setVisibility(VISIBLE);
            mllMain.setVisibility(GONE);
        } else {
            setBaseGoodBean(goods_info);
            // The rating block shows only when both the shop and its dsr_score are present.
            if (goods_info.getShop()==null||goods_info.getShop().getDsr_score()==null){
                mllService.setVisibility(GONE);
            }else {
                mllService.setVisibility(VISIBLE);
                //dsr
                mTvdsr_score.setText(goods_info.getShop().getDsr_score());
                // Stays 0 when parsing fails; a null string also throws inside parseDouble and is
                // caught here.
                int dsrPercent = 0;
                try {
                    // The cast truncates toward zero: "0.75" gives 0 (平), "-1.2" gives -1 (低),
                    // "2.5" gives 2 (高).
                    dsrPercent = (int) Double.parseDouble(goods_info.getShop().getDsr_percent());
                } catch (Exception e) {

                }
                if (dsrPercent == 0) {
                    mTvdsr_percent.setText("平");
                    mTvdsr_percent.setBackgroundResource(R.drawable.shape_shop_percent_middle);
                } else if (dsrPercent < 0) {
                    mTvdsr_percent.setText("低");
                    mTvdsr_percent.setBackgroundResource(R.drawable.shape_shop_percent_low);
                } else if (dsrPercent > 0) {
                    mTvdsr_percent.setText("高");
                    mTvdsr_percent.setBackgroundResource(R.drawable.shape_shop_percent_top);
                }
                //service
                mTvservice_score.setText(goods_info.getShop().getService_score());
                // Service percent follows the same parse, truncate and default-to-0 rule as dsr.
                int servicePercent = 0;
                try {
                    servicePercent = (int) Double.parseDouble(goods_info.getShop().getService_percent());
                } catch (Exception e) {

                }
                if (servicePercent == 0) {
                    mTvservice_percent.setText("平");
                    mTvservice_percent.setBackgroundResource(R.drawable.shape_shop_percent_middle);

                } else if (servicePercent < 0) {
                    mTvservice_percent.setText("低");
                    mTvservice_percent.setBackgroundResource(R.drawable.shape_shop_percent_low);
                } else if (servicePercent > 0) {
                    mTvservice_percent.setText("高");
                    mTvservice_percent.setBackgroundResource(R.drawable.shape_shop_percent_top);
                }
                // Ship percent follows the same rule; its score text is set just below.
                int shipPercent = 0;
                try {
                    shipPercent = (int) Double.parseDouble(goods_info.getShop().getShip_percent());
                } catch (Exception e) {

                }
                //ship
                mTvship_score.setText(goods_info.getShop().getShip_score());
                if (shipPercent == 0) {
                    mTvship_percent.setText("平");
                    mTvship_percent.setBackgroundResource(R.drawable.shape_shop_percent_middle);
                } else if (shipPercent < 0) {
                    mTvship_percent.setText("低");
                    mTvship_percent.setBackgroundResource(R.drawable.shape_shop_percent_low);
                } else if (shipPercent > 0) {
                    mTvship_percent.setText("高");
                    mTvship_percent.setBackgroundResource(R.drawable.shape_shop_percent_top);
                }
            }

        }
    }


    /**
     * Resetting these two first lets a view that showed the expired panel show content again.
     */
    public void setBaseGoodBean(BaseGoodBean baseGoodBean) {
        mLLGuoqi.setVisibility(GONE);
        mllMain.setVisibility(VISIBLE);
        // The counter starts at the first picture, e.g. "1/5"; getPics must be non-null, and an
        // empty list reads "1/0".
        mTvProgrss.setText("1/" + baseGoodBean.getPics().size());
        mTvShop.setText(baseGoodBean.getShop_nick());
        mTvIntroduce.setText(baseGoodBean.getStitle());


        // The listener holds this bean, so a later bind replaces it; returning false leaves the
        // long press unconsumed.
        mTvIntroduce.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("Label", baseGoodBean.getStitle()));
                ToastUtils.showToast("复制成功");
                return false;
            }
        });

        // Wraps each picture URL so the banner and loadBanner below read it by the same position.
        List<SimpleBannerInfoIndex> bannerBeans = new ArrayList<>();
        for (String pic : baseGoodBean.getPics()) {
            bannerBeans.add(new SimpleBannerInfoIndex(pic));
        }
        mXbanner.setBannerData(R.layout.item_detail_banner_vp, bannerBeans);
        mXbanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // The modulo keeps the preview start inside the picture list: position 5 with 3
                // pictures opens index 2.
                ImagePreview
                        .getInstance()
                        // 上下文
                        .setContext(getContext())
                        // 设置从第几张开始看（索引从0开始）
                        .setIndex( position % baseGoodBean.getPics().size())
                        // 直接传递url的字符串数组
                        .setImageList(baseGoodBean.getPics())
                        .start(); //启动

            }
        });
        mXbanner.setPageTransformer(Transformer.Default);
        mXbanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                ImageView img = view.findViewById(R.id.item_frg_guesslike_vp_img);
                // Reads the wrapper list directly by the banner's position.
                ImageUtils.setNoOptionImg(getContext(), bannerBeans.get(position).getUrl(), img);
            }
        });
        mXbanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are zero-based, so position 0 with 5 pictures shows "1/5".
                mTvProgrss.setText((position + 1) + "/" + baseGoodBean.getPics().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mTvScale.setText("已售 " + baseGoodBean.getMonth_sale());
        mTvOldPrice.setText("￥" + baseGoodBean.getOrig_price());
        // 删除线
        mTvOldPrice.getPaint().setFlags(mTvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mTvFinalPrice.setText(baseGoodBean.getFinal_price() + "");
        // A switch on a String throws NullPointerException for a null platform; codes outside 1 to
        // 4 leave the shop-type text unchanged.
        switch (baseGoodBean.getPlatform()) {
            case "1":
                // For platform "1", shop_type "0" picks the first label and any other value the
                // second.
                mTvshopType.setText("0".equals(baseGoodBean.getShop_type()) ? "淘宝" : "天猫");
                break;
            case "2":
                mTvshopType.setText("拼多多");
                break;
            case "3":
                mTvshopType.setText("京东");
                break;
            case "4":
                mTvshopType.setText("唯品会");
                break;
        }
        // The first four characters (the label) are black, index 4 is the line break, and from
        // index 5 the currency sign and amount are red: "12.5" gives a 10-character text, red over
        // 5 to 10.
        String text = "预估收益\n￥" + baseGoodBean.getCommission_price();
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#fe6262")), 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvCommssion_price.setText(spannable);
        try {
            // Hidden when the commission parses below 0.000001, which covers zero and negatives,
            // or when it is null or not a number.
            if (Double.parseDouble(baseGoodBean.getCommission_price()) < 0.000001) {
                mTvCommssion_price.setVisibility(GONE);
            } else {
                mTvCommssion_price.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            mTvCommssion_price.setVisibility(GONE);
        }

        try {
            // The coupon row uses the same rule with a 0.00000001 threshold.
            if (Double.parseDouble(baseGoodBean.getCoupon_price()) < 0.00000001) {
                mllTakeQuan.setVisibility(GONE);
            } else {
                mllTakeQuan.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            mllTakeQuan.setVisibility(GONE);
        }
        mllTakeQuan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDetailClickListener != null) {
                    onDetailClickListener.onQuanClick();
                }
            }
        });
        mTvMiddleQuan_price.setText(baseGoodBean.getCoupon_price() + "");
        mTvMiddleTime.setText((baseGoodBean.getCoupon_end_time()));
        // The introduction block shows only for a non-null, non-empty text.
        if (baseGoodBean.getIntroduce() != null && !"".equals(baseGoodBean.getIntroduce())) {
            mRlintroduce.setVisibility(VISIBLE);
        } else {
            mRlintroduce.setVisibility(GONE);
        }
        mTvIntroduce2.setText(baseGoodBean.getIntroduce());
        // Copies the introduction of the bean bound last.
        mTvIntroduce2.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("Label", baseGoodBean.getIntroduce()));
                ToastUtils.showToast("复制成功");
                return false;
            }
        });
    }


    /**
     * Inner wrapper keeping one picture URL; getXBannerUrl hands it to the banner and getUrl
     * serves loadBanner.
     */
    public class SimpleBannerInfoIndex extends SimpleBannerInfo {
        public String getUrl() {
            return url;
        }

        private String url;

        public SimpleBannerInfoIndex(String url) {
            this.url = url;
        }

        @Override
        public Object getXBannerUrl() {
            return url;
        }
    }

}
