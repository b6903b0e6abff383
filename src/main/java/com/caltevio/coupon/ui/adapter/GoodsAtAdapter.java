/*
 * Product list adapter that fills each row from a BaseGoodBean and opens a detail screen for the
 * item's platform when a row is tapped. Binding sets the image, title, prices and sales count. It
 * hides the coupon label when the coupon price is zero or can't be parsed, colors the
 * estimated-commission line in two parts, and shows that line only when a saved token exists. It
 * also picks a shop icon from the platform code. addMore appends to the shared list and notifyOne
 * swaps in a new one; both redraw all rows.
 */
package com.caltevio.coupon.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.caltevio.coupon.pdd.ui.activity.PddGoodsDetailActivity;
import com.caltevio.coupon.ui.activity.JDGoodsDetailActivity;
import com.caltevio.coupon.ui.activity.TbDetailActivity;
import com.caltevio.coupon.ui.view.ImageUtils;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.vph.ui.activity.VphGoodsDetailActivity;

import java.util.List;

public class GoodsAtAdapter extends RecyclerView.Adapter {
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Held by reference; addMore writes into this same list, so the caller's list grows too.
     */
    private List<BaseGoodBean> dataBeans;

    public GoodsAtAdapter(Context context, List<BaseGoodBean> dataBeans) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.dataBeans = dataBeans;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_at_goods, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MyHolder myHolder = (MyHolder) viewHolder;
        final BaseGoodBean dataBean = dataBeans.get(position);
        ImageUtils.setImg(context, dataBean.getPic(), myHolder.mIm, 6);
        myHolder.mTvTitle.setText(dataBean.getStitle());
        // Prices are shown as the bean returns them with the yuan sign in front, e.g. a final
        // price of 19.9 shows as ￥19.9.
        myHolder.mTvfinalPrice.setText("￥" + dataBean.getFinal_price());
        myHolder.mTvOrigPrice.setText("￥" + dataBean.getOrig_price());
        // Strike-through is added to the paint's flags. The paint belongs to the view, so the flag
        // stays on recycled holders.
        myHolder.mTvOrigPrice.getPaint().setFlags(myHolder.mTvOrigPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        myHolder.mTvScale.setText("已售" + dataBean.getMonth_sale());
        myHolder.mTvcouponPrice.setText(dataBean.getCoupon_price() + "元券");
        try {
            // Any value below 1e-8 counts as no coupon, e.g. "0" or "0.00" hides the label while
            // "5" shows it.
            if (Double.parseDouble(dataBean.getCoupon_price()) < 0.00000001) {
                myHolder.mTvcouponPrice.setVisibility(View.INVISIBLE);
            } else {
                myHolder.mTvcouponPrice.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // A null or non-numeric coupon price makes parseDouble throw, and in that case the
            // label is hidden too.
            myHolder.mTvcouponPrice.setVisibility(View.INVISIBLE);
        }

        // The label and the amount share one TextView, and the colors below are applied by
        // character index.
        String str = "预估收益 ￥" + dataBean.getCommission_price();
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#000000"));
        // The black span covers indexes 0 to 3, which is the four-character label; the space at
        // index 4 gets neither span.
        spannableString.setSpan(colorSpan1, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#fe6262"));
        // The red span starts at the yuan sign and runs to the end, e.g. for commission 3.5 the
        // text is 9 characters long and indexes 5 to 8 are red.
        spannableString.setSpan(colorSpan2, 5, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        myHolder.commisionprice.setText(spannableString);
        // The commission line is shown only when the saved token is non-empty; when the token is
        // empty the line is set to GONE, so it takes no space.
        if ("".equals(SpUtil.getString(CouponApp.getInstance(), SpUtil.tokenId))) {
            myHolder.commisionprice.setVisibility(View.GONE);
        } else {
            myHolder.commisionprice.setVisibility(View.VISIBLE);
        }

        // Platform codes "1" to "4" each pick a shop icon; for "1", shop_type "0" gives one icon
        // and any other value gives the second.
        if ("1".equals(dataBean.getPlatform())) {
            if ("0".equals(dataBean.getShop_type())) {
                myHolder.shopeType.setImageResource(R.mipmap.ic_title_tb);
            } else {
                myHolder.shopeType.setImageResource(R.mipmap.ic_title_tm);
            }
        } else if ("2".equals(dataBean.getPlatform())) {
            myHolder.shopeType.setImageResource(R.mipmap.ic_title_pdd);
        } else if ("3".equals(dataBean.getPlatform())) {
            myHolder.shopeType.setImageResource(R.mipmap.ic_title_jd);
        } else if ("4".equals(dataBean.getPlatform())) {
            myHolder.shopeType.setImageResource(R.mipmap.ic_title_vph);
            // This branch runs after the coupon check above, so for platform "4" the label is
            // always shown and its text becomes the discount text instead of the coupon amount.
            myHolder.mTvcouponPrice.setVisibility(View.VISIBLE);
            myHolder.mTvcouponPrice.setText(dataBean.getDiscount_text());
        }

        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The same four platform codes choose the detail activity; a tap on a row with any
                // other code does nothing.
                switch (dataBean.getPlatform()) {
                    case "1":
                        intent = new Intent(context, TbDetailActivity.class);
                        // item_id is preferred, and tb_id is used when item_id is null. Every
                        // branch stores the id under the TbDetailActivity extra keys, so all four
                        // detail screens receive the same key names.
                        if (dataBean.getItem_id() != null) {
                            intent.putExtra(TbDetailActivity.ITEM_ID, dataBean.getItem_id());
                        } else {
                            intent.putExtra(TbDetailActivity.ITEM_ID, dataBean.getTb_id());
                        }
                        intent.putExtra(TbDetailActivity.COUPON_ID, dataBean.getCoupon_id());
                        context.startActivity(intent);
                        break;
                    case "2":
                        intent = new Intent(context, PddGoodsDetailActivity.class);
                        if (dataBean.getItem_id() != null) {
                            intent.putExtra(TbDetailActivity.ITEM_ID, dataBean.getItem_id());
                        } else {
                            intent.putExtra(TbDetailActivity.ITEM_ID, dataBean.getTb_id());
                        }
                        intent.putExtra(TbDetailActivity.COUPON_ID, dataBean.getCoupon_id());
                        context.startActivity(intent);
                        break;
                    case "3":
                        intent = new Intent(context, JDGoodsDetailActivity.class);
                        if (dataBean.getItem_id() != null) {
                            intent.putExtra(TbDetailActivity.ITEM_ID, dataBean.getItem_id());
                        } else {
                            intent.putExtra(TbDetailActivity.ITEM_ID, dataBean.getTb_id());
                        }
                        intent.putExtra(TbDetailActivity.COUPON_ID, dataBean.getCoupon_id());
                        context.startActivity(intent);
                        break;

                    case "4":
                        intent = new Intent(context, VphGoodsDetailActivity.class);
                        if (dataBean.getItem_id() != null) {
                            intent.putExtra(TbDetailActivity.ITEM_ID, dataBean.getItem_id());
                        } else {
                            intent.putExtra(TbDetailActivity.ITEM_ID, dataBean.getTb_id());
                        }
                        intent.putExtra(TbDetailActivity.COUPON_ID, dataBean.getCoupon_id());
                        context.startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataBeans.size();
    }

    public void addMore(List<BaseGoodBean> dataBeans) {
        // Appends to the list in place, so the positions of existing rows do not move.
        this.dataBeans.addAll(dataBeans);
        notifyDataSetChanged();
    }

    public void notifyOne(List<BaseGoodBean> dataBeans) {
        // Replaces the list reference, so a later addMore appends to this new list.
        this.dataBeans = dataBeans;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding needs no lookups.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        private ImageView mIm;
        private TextView mTvTitle;
        private TextView mTvfinalPrice;
        private TextView mTvOrigPrice;
        private TextView commisionprice;
        private TextView mTvScale;
        private TextView mTvcouponPrice;
        private ImageView shopeType;

        public MyHolder(View view) {
            super(view);
            mIm = view.findViewById(R.id.item_guess_like_img);
            mTvTitle = view.findViewById(R.id.item_guess_like_stitle);
            mTvfinalPrice = view.findViewById(R.id.item_guess_like_finalprice);
            mTvOrigPrice = view.findViewById(R.id.item_guess_like_origprice);
            mTvScale = view.findViewById(R.id.item_guess_like_monthSale);
            mTvcouponPrice = view.findViewById(R.id.item_guess_like_couponprice);
            shopeType = view.findViewById(R.id.item_guess_like_shopetype);
            commisionprice = view.findViewById(R.id.item_goods_commision);
        }
    }
}
