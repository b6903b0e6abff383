/*
 * Dialog that shows the result held in a DiscernBean, taken from the fragment arguments under
 * "discernBean". When the bean's type is "1" it shows a product card with a rounded image, the
 * title, the final price and a buy button whose text depends on the coupon. Any other type shows
 * the search text with one button per platform. Every button calls its OnSureListener method when
 * a listener is set, then dismisses. onCreateView builds the Glide options and runs initView
 * before initData, because initData fills and wires the views that initView finds.
 */
package com.caltevio.coupon.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caltevio.coupon.R;
import com.caltevio.coupon.network.bean.DiscernBean;
import com.caltevio.coupon.utils.CenterCropRoundCornerTransform;
import com.caltevio.coupon.utils.ViewUtils;

public class DiscernDialog extends DialogFragment implements View.OnClickListener {

    private  LinearLayout mllType1,mllType2;
    private  LinearLayout mLlJD;
    private   LinearLayout mLlVph;
    private   RequestOptions options;
    private ImageView mImCancle,mIm;
    private TextView mTvSure,mTvPrice,mTvContent,mTvAllTitle,mTvTaoB,mTvSearchContent;
    private  RelativeLayout mRltitle;
    private DiscernBean discernBean;
    private LinearLayout mLlPdd;
    private OnSureListener onSureListener;

    public void setOnSureListener(OnSureListener onSureListener) {
        this.onSureListener = onSureListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_discern, container, false);
        // Center-crop with 10dp rounded corners. The options are built before initData, which
        // applies them to the product image.
        options=RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(ViewUtils.dp2px(10, getContext())));
        initView(view);
        initData();

        return view;
    }

    /**
     * Cancel, confirm, mLlJD and mLlVph route to this dialog's onClick. The other search buttons
     * are wired in initData.
     */
    public  void initView(View view){
        mTvContent=view.findViewById(R.id.dialog_discern_content);
        mTvAllTitle=view.findViewById(R.id.dialog_ll_all_title);
        mRltitle=view.findViewById(R.id.dialog_discern_type1_title);
        mLlJD=view.findViewById(R.id.dialog_discern_searchjd);
        mLlJD.setOnClickListener(this);
        mLlVph=view.findViewById(R.id.dialog_discern_searchvph);
        mLlVph.setOnClickListener(this);
        mTvSure=view.findViewById(R.id.dialog_discern_sure);
        mImCancle=view.findViewById(R.id.dialog_discern_cancle);
        mTvPrice=view.findViewById(R.id.dialog_discern_price);
        mIm=view.findViewById(R.id.dialog_discern_img);
        mllType1=view.findViewById(R.id.dialog_discern_type1);
        mllType2=view.findViewById(R.id.dialog_discern_type2);
        mTvSearchContent=view.findViewById(R.id.dialog_discern_searchContent);
        mTvTaoB=view.findViewById(R.id.dialog_discern_searchtb);
        mLlPdd=view.findViewById(R.id.dialog_discern_searchpdd);
        mImCancle.setOnClickListener(this);
        mTvSure.setOnClickListener(this);
    }

    public void initData(){
        Bundle extras = getArguments();
        // Requires arguments carrying a DiscernBean under "discernBean" whose getData() is not
        // null; every branch below reads it.
        discernBean =extras.getParcelable("discernBean");

            // Comparing the literal "1" against the type means a null type does not throw. Null
            // and every other value take the search layout.
            if ("1".equals(discernBean.getData().getType())){
                mRltitle.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(discernBean.getData().getPic()).apply(options).into(mIm);
                mTvContent.setText(discernBean.getData().getTitle());
                mTvPrice.setText("￥"+discernBean.getData().getFinal_price());
                try {
                    // The coupon price is parsed as a number, and anything at or below 0.0001
                    // counts as no coupon. A coupon of "5" shows "购买立省<discount_amount>元", which
                    // uses discount_amount, not the coupon price. "0", a null or an unparsable
                    // value falls to "立即购买"; the catch covers the null and parse cases.
                    if (Double.parseDouble(discernBean .getData().getCoupon_price())>0.0001){
                        mTvSure.setText("购买立省"+discernBean .getData().getDiscount_amount()+"元");
                    }else {
                        mTvSure.setText("立即购买");
                    }
                }catch (Exception e){
                    mTvSure.setText("立即购买");
                }

                mllType1.setVisibility(View.VISIBLE);
                mllType2.setVisibility(View.GONE);
                mTvAllTitle.setText("猜你喜欢");
            } else { mllType1.setVisibility(View.GONE);
                mllType2.setVisibility(View.VISIBLE);
                mTvSearchContent.setText(discernBean.getData().getSearch());

                // These two buttons get listeners only in the search branch, and each reports its
                // own callback before dismissing.
                mTvTaoB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onSureListener!=null)onSureListener.clickTb();
                        dismiss();
                    }
                });
                mLlPdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onSureListener!=null)onSureListener.clickPdd();
                        dismiss();
                    }
                });

            }
    }



    @Override
    public void onClick(View view) {
        // Each case calls the listener first and then dismisses, so callbacks run while the dialog
        // is still attached.
        switch (view.getId()){
            case R.id.dialog_discern_cancle:
                if (onSureListener!=null)onSureListener.cancle();
                dismiss();
                break;
            case R.id.dialog_discern_sure:
                if (onSureListener!=null)onSureListener.sure();
                dismiss();
                break;
            case R.id.dialog_discern_searchjd:
                if (onSureListener!=null)onSureListener.clickJd();
                dismiss();
                break;
            case R.id.dialog_discern_searchpdd:
                if (onSureListener!=null)onSureListener.clickPdd();
                dismiss();
                break;
            case R.id.dialog_discern_searchvph:
                if (onSureListener!=null)onSureListener.clickVph();
                dismiss();
                break;

        }
    }


    /**
     * One callback per button in either layout.
     */
    public  interface OnSureListener{
        void sure();
        void cancle();
        void clickJd();
        void clickTb();
        void clickPdd();
        void clickVph();

    }
}
