/*
 * Shows product cards in a RecyclerView: each row loads a picture, title, coupon amount,
 * struck-through original price, final price with one decimal and a monthly sales line, and
 * tapping a row opens JDGoodsDetailActivity with that item's id. The constructor keeps the
 * caller's list itself, so addMore, clearAllData and clearDataNoNotify change the same list object
 * the caller holds. clearDataNoNotify empties it without a refresh, so the rows on screen stay as
 * they were until a later notify, for example the one addMore makes.
 */
package com.caltevio.coupon.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltevio.coupon.R;
import com.caltevio.coupon.network.bean.OtherPlatFormBaseBean;
import com.caltevio.coupon.ui.activity.JDGoodsDetailActivity;
import com.caltevio.coupon.ui.activity.TbDetailActivity;
import com.caltevio.coupon.ui.view.ImageUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class JDIndexMainAdapter extends RecyclerView.Adapter {
    /**
     * The empty initial list is replaced by the constructor argument, so the adapter works on the
     * caller's list reference rather than a copy.
     */
    private List<OtherPlatFormBaseBean> dataBeans = new ArrayList<>();
    private Context context;

    public JDIndexMainAdapter(List<OtherPlatFormBaseBean> dataBeans, Context context) {
        this.dataBeans = dataBeans;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new Myholder(LayoutInflater.from(context).inflate(R.layout.item_frg_jd_indexmain, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mholder, int i) {
        final Myholder myholder = (Myholder) mholder;
        final OtherPlatFormBaseBean dataBean = dataBeans.get(i);
        ImageUtils.setImg(context,dataBean.getPic(),myholder.mIm,6);
        myholder.mTvTitle.setText(dataBean.getStitle());
        // Parsing throws if coupon_price is null or not numeric; values below 1e-6, such as "0" or
        // "0.00", count as no coupon and hide the label, while "5" shows "5元券".
        double couponprice = Double.parseDouble(dataBean.getCoupon_price());
        if (couponprice <1e-6){
            myholder.mTvcouponPrice.setVisibility(View.GONE);
        }else {
            myholder.mTvcouponPrice.setVisibility(View.VISIBLE);
        }

        // The text is set even when the label is hidden, so a recycled row that later gets a
        // coupon shows the right amount once it is made visible.
        myholder.mTvcouponPrice.setText(dataBean.getCoupon_price()+"元券");
        myholder.mTvOrigPrice.setText("￥"+dataBean.getOrig_price());
        double fprice = Double.parseDouble(dataBean.getFinal_price());
        // The "#.0" pattern always prints one decimal and drops a zero integer part, so 12.34
        // becomes "12.3", 12 becomes "12.0" and 0.5 becomes ".5".
        myholder.mTvfinalPrice.setText(new DecimalFormat("#.0").format(fprice));
        myholder.mTvScale.setText("已拼约 "+dataBean.getMonth_sale()+"件");
        // The strike-through flag is ORed onto the existing paint flags, so other flags are kept
        // and repeating this on every bind changes nothing further.
        myholder.mTvOrigPrice.getPaint().setFlags(myholder.mTvOrigPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // A new listener is set on each bind and captures this position's bean, so a recycled
        // holder always opens the item it currently shows.
        myholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, JDGoodsDetailActivity.class);
                // The item id travels under the ITEM_ID key constant declared on TbDetailActivity.
                intent.putExtra(TbDetailActivity.ITEM_ID,dataBean.getItem_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataBeans.size();
    }

    /**
     * Appends into the shared list and redraws every row rather than only the inserted range.
     */
    public void addMore(List<OtherPlatFormBaseBean> list) {
        dataBeans.addAll(list);
        notifyDataSetChanged();
    }
    public void clearAllData(){
        dataBeans.clear();
        notifyDataSetChanged();
    }

    public void clearDataNoNotify() {

        dataBeans.clear();
    }

    /**
     * Looks up the row's views once when the layout is inflated so binding only sets their
     * content.
     */
    static class Myholder extends RecyclerView.ViewHolder {
        private ImageView mIm;
        private TextView mTvTitle;
        private TextView mTvcouponPrice;
        private TextView mTvfinalPrice;
        private TextView mTvOrigPrice;
        private TextView mTvScale;

        public Myholder(View itemView) {
            super(itemView);
            mIm = itemView.findViewById(R.id.item_frg_JD_indexmain_img);
            mTvTitle = itemView.findViewById(R.id.item_frg_JD_indexmain_stitle);
            mTvfinalPrice = itemView.findViewById(R.id.item_frg_JD_indexmain_finalprice);
            mTvOrigPrice = itemView.findViewById(R.id.item_frg_JD_indexmain_origprice);
            mTvScale = itemView.findViewById(R.id.item_frg_JD_indexmain_monthSale);
            mTvcouponPrice = itemView.findViewById(R.id.item_frg_JD_indexmain_couponprice);
        }
    }
}
