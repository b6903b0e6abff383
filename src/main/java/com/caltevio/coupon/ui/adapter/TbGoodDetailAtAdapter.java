/*
 * Shows a product detail page as one scrolling list. Position 0 is a banner row that hands the
 * whole detail bean to a BaseGoodDetailView, and the last position is a bottom row with nothing
 * bound. Every position in between maps to one recommended good at index position − 1.
 * getItemViewType and onBindViewHolder both decide by position alone, so getItemCount must stay in
 * step with the recommend list. Tapping a recommended row opens TbDetailActivity for that good.
 */
package com.caltevio.coupon.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevio.coupon.R;
import com.caltevio.coupon.network.bean.BaseGoodBean;
import com.caltevio.coupon.network.bean.TbGoodDetailBean;
import com.caltevio.coupon.ui.activity.TbDetailActivity;
import com.caltevio.coupon.ui.listener.OnDetailClickListener;
import com.caltevio.coupon.ui.view.BaseGoodDetailView;
import com.caltevio.coupon.ui.view.BaseGoodViewHolder;

public class TbGoodDetailAtAdapter extends RecyclerView.Adapter {

    /**
     * View type keys returned by getItemViewType and matched in onCreateViewHolder: banner 0,
     * content 1, bottom 2.
     */
    private static int typeBanner=0;
    private static  int typeContent=1;
    private static int typeBottom=2;
    private TbGoodDetailBean detailBean;
    private Activity context;
    private LayoutInflater layoutInflater;
    private OnDetailClickListener onDetailClickListener;

    public void setOnDetailClickListener(OnDetailClickListener onDetailClickListener) {
        this.onDetailClickListener = onDetailClickListener;
    }

    public TbGoodDetailAtAdapter(Activity context, TbGoodDetailBean detailBean) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.detailBean = detailBean;
    }

    @Override
    public int getItemViewType(int position) {
        // getItemCount is never below 2, so the first and last positions are always distinct. With
        // 3 recommended goods the count is 5: position 0 is banner, 1–3 are content and 4 is
        // bottom.
        if (position==0)return typeBanner;
        else {
            if (position==getItemCount()-1)return typeBottom;
            else return typeContent;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type other than typeBanner is content unless it is the bottom type.
        if (viewType == typeBanner) {
            BannerHolder bannerHolder = new BannerHolder(layoutInflater.inflate(R.layout.item_tb_detail_banner, parent, false), context);

            if (detailBean.getData().getGoods_info().getPics() == null)
                return bannerHolder;
            else
                return bannerHolder;
        } else{
            if (viewType==typeContent){
                // onBindViewHolder casts content holders to BaseGoodViewHolder, so this factory
                // must return that type.
                return BaseGoodViewHolder.getInstance(parent);

            }else return new BottomHolder(layoutInflater.inflate(R.layout.item_detail_bottom,parent,false));

        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The bottom position matches neither branch and is left unbound. The banner gets the full
        // bean plus the shared detail click listener.
        if (position == 0) {
            ((BannerHolder)holder).baseGoodDetailView.setTbData(detailBean);
            ((BannerHolder)holder).baseGoodDetailView.setOnDetailClickListener(onDetailClickListener);

        } else if (position < getItemCount() - 1) {
           // Position 1 reads recommend index 0, because the banner takes position 0.
           final BaseGoodBean dataBean = detailBean.getData().getRecommend().get(position - 1);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转到最详情页
                    Intent intent = new Intent(context, TbDetailActivity.class);
                    // Prefers item_id. When it is null, tb_id is sent under the same ITEM_ID key,
                    // so TbDetailActivity always receives one id.
                    if (dataBean.getItem_id() == null)
                        intent.putExtra(TbDetailActivity.ITEM_ID, dataBean.getTb_id());
                    else
                        intent.putExtra(TbDetailActivity.ITEM_ID, dataBean.getItem_id());

                    intent.putExtra(TbDetailActivity.COUPON_ID, dataBean.getCoupon_id());
                    context.startActivity(intent);

                }
            });

            ((BaseGoodViewHolder) holder).setData(dataBean);
        }


    }


    @Override
    public int getItemCount() {
        // With no data or no recommend list the count stays 2, so the banner and bottom rows still
        // show.
        if (detailBean.getData() == null) {
            return 2;
        } else {
            if (detailBean.getData().getRecommend() == null) {
                return 2;
            } else {
                // For example, 4 recommended goods give 6 rows: banner, 4 goods, bottom.
                return detailBean.getData().getRecommend().size() + 2;
            }

        }

    }

    static class BannerHolder extends RecyclerView.ViewHolder {

        private  BaseGoodDetailView baseGoodDetailView;

        public BannerHolder(@NonNull View itemView, Context context) {
            super(itemView);

            // Looks the detail view up once when the banner row is inflated, and binding reuses
            // it.
            baseGoodDetailView =itemView.findViewById(R.id.coupon_baseGoodDetailView);
        }
    }

    static class BottomHolder extends RecyclerView.ViewHolder {

        public BottomHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


}
