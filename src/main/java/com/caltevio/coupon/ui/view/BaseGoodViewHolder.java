/*
 * Binds one product row of a RecyclerView: getInstance inflates the row layout, the constructor
 * looks up its views once, and setData fills them from a BaseGoodBean on each bind. Prices get
 * currency text and a struck-through original price. The commission line shows only when a token
 * is stored and the commission parses to a positive number, and the platform code picks the icon
 * drawn before the shop name and may replace the title or coupon text.
 */
package com.caltevio.coupon.ui.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevio.coupon.CouponApp;
import com.caltevio.coupon.R;
import com.caltevio.coupon.network.bean.BaseGoodBean;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.utils.ViewUtils;

public class BaseGoodViewHolder extends RecyclerView.ViewHolder {


    public ImageView mImTou;
    public TextView mTvTitle;
    public TextView mTvFinalPrice;
    public TextView mTvOriPrice;
    public TextView mTvCoupon;
    public TextView mTvCommision;
    public TextView mTvShopName;

    public BaseGoodViewHolder(@NonNull View itemView) {
        super(itemView);
        initView();
    }

    /**
     * Looks up the child views once so each bind reuses them; the ids must exist in the inflated
     * layout or the fields stay null.
     */
    private void initView(){
        mImTou=itemView.findViewById(R.id.item_goods_img);
        mTvTitle=itemView.findViewById(R.id.item_goods_stitle);
        mTvFinalPrice=itemView.findViewById(R.id.item_goods_finalprice);
        mTvOriPrice=itemView.findViewById(R.id.item_goods_origprice);
        mTvCoupon=itemView.findViewById(R.id.item_goods_coupon);
        mTvCommision=itemView.findViewById(R.id.item_goods_commision);
        mTvShopName=itemView.findViewById(R.id.item_goods_shapeName);
    }

    public static BaseGoodViewHolder getInstance(ViewGroup parent){
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving RecyclerView to attach it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_base_goods, parent, false);
        return new BaseGoodViewHolder(itemView);
    }

    public void setData(BaseGoodBean bean){
        ImageUtils.setImg(itemView.getContext(),bean.getPic(),mImTou);
        mTvTitle.setText(bean.getLtitle());
        mTvCoupon.setText(bean.getCoupon_price()+"元券");
        mTvFinalPrice.setText("￥"+bean.getFinal_price());
        mTvOriPrice.setText("原价￥"+bean.getOrig_price());
        // The strike-through flag is OR-ed into the existing paint flags so other flags stay set,
        // and repeating it on rebind changes nothing.
        mTvOriPrice.getPaint().setFlags(mTvOriPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Example: a commission of "12.5" gives "预估收益 ￥12.5"; span 0 to 4 covers the
        // four-character label, index 4 is the uncolored space, and 5 to the end covers the
        // amount.
        String  con="预估收益 ￥"+bean.getCommission_price();
        SpannableString spannableString = new SpannableString(con);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),0,4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fe6262")),5,con.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvCommision.setText(spannableString);
        // Hidden when the stored token is an empty string or the commission is null; otherwise "0"
        // parses below the threshold and hides it, "3.2" shows it, and text that fails to parse
        // also hides it.
        if("".equals(SpUtil.getString(CouponApp.getInstance(),SpUtil.tokenId))||bean.getCommission_price()==null){
            mTvCommision.setVisibility(View.GONE);
        }else {
           try {
                if(Double.parseDouble(bean.getCommission_price())<0.000001){
                    mTvCommision.setVisibility(View.GONE);
                }else {
                    mTvCommision.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
               mTvCommision.setVisibility(View.GONE);
            }
        }
        mTvShopName.setText(bean.getShop_nick());
        // This default icon stays for any platform code other than "1" to "4".
        int imagid= R.mipmap.ic_title_tb;
        if("1".equals(bean.getPlatform())){//淘宝
            if(!"0".equals(bean.getShop_type())){
                imagid= R.mipmap.ic_title_tm;
            }else {
                imagid= R.mipmap.ic_title_tb;
            }
        }else if("2".equals(bean.getPlatform())){ //拼多多
            imagid= R.mipmap.ic_title_pdd;
            mTvTitle.setText(bean.getStitle());
        }else if("3".equals(bean.getPlatform())){//京东
            imagid= R.mipmap.ic_title_jd;
        }else if("4".equals(bean.getPlatform())){ //唯品会
            imagid= R.mipmap.ic_title_vph;
            mTvCoupon.setText(bean.getDiscount_text());
        }
        // setCompoundDrawables draws with the bounds it is given, so they are set here to a 10 dp
        // square placed 4 dp before the text.
        Drawable drawable = itemView.getContext().getResources().getDrawable(imagid);
        drawable.setBounds(0, 0,ViewUtils.dp2px(10,itemView.getContext()), ViewUtils.dp2px(10,itemView.getContext())); //这里的设置图片大小
        mTvShopName.setCompoundDrawablePadding(ViewUtils.dp2px(4,itemView.getContext()));
        mTvShopName.setCompoundDrawables(drawable,null,null,null);
    }
}
