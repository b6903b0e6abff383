/*
 * Feed adapter with a banner header followed by product rows. Position 0 is the header: it builds
 * an XBanner from indexBean's banner list and fills an IndexTabLayout with its tabs. Every later
 * position shows the goodBeans item one index lower. Nothing is shown until setIndexBean supplies
 * the header data. refreshAllData and addItems change the product list, and each setter redraws
 * all rows.
 */
package com.caltevio.coupon.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.stx.xhb.androidx.entity.SimpleBannerInfo;
import com.stx.xhb.androidx.transformers.Transformer;
import com.caltevio.coupon.R;
import com.caltevio.coupon.network.bean.BaseGoodBean;
import com.caltevio.coupon.network.bean.IndexBean;
import com.caltevio.coupon.ui.activity.TbDetailActivity;
import com.caltevio.coupon.ui.view.BaseGoodViewHolder;
import com.caltevio.coupon.ui.view.ImageUtils;
import com.caltevio.coupon.ui.view.IndexTabLayout;
import com.caltevio.coupon.ui.view.XBanner;
import com.caltevio.coupon.utils.ToSelectActivity;
import com.caltevio.coupon.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页猜你喜欢
 */
public class GuessLikeAdapter extends RecyclerView.Adapter {
    private Context context;
    private IndexBean indexBean;
    private List<BaseGoodBean> goodBeans;
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static int typeBanner = 0;
    private static int typeContent = 1;

    public GuessLikeAdapter(Context context, List<BaseGoodBean> dataBeans) {
        this.context = context;
        goodBeans = dataBeans;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (i == typeBanner) {
            View v = layoutInflater.inflate(R.layout.frg_guesslike_banner, viewGroup, false);
            return new GuessLikeAdapter.BannerHolder(v, context);
        } else {
            return BaseGoodViewHolder.getInstance(viewGroup);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        if (getItemViewType(i) == typeBanner) {
            // The wrapper list is rebuilt from indexBean each time the header binds, so the click
            // and image callbacks below read the banners as they were at that bind.
            final List<SimpleBannerInfoIndex> bannerBeans = new ArrayList<>();
            for (IndexBean.DataBeanX.BannerBean item :
                    indexBean.getData().getBanner()) {
                bannerBeans.add(new SimpleBannerInfoIndex(item));
            }
            BannerHolder bannerHolder = (BannerHolder) viewHolder;
            bannerHolder.xBanner.setBannerData(R.layout.item_guesslike_banner_vp, bannerBeans);
            bannerHolder.xBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                @Override
                public void onItemClick(XBanner banner, Object model, View view, int position) {
                    // The banner position indexes bannerBeans directly, and the tapped banner's
                    // page value is passed to ToSelectActivity.toChangedActivity.
                    ToSelectActivity.toChangedActivity(context, bannerBeans.get(position).getBannerBean().getPage());
                }
            });
            bannerHolder.xBanner.setPageTransformer(Transformer.Default);
            bannerHolder.xBanner.loadImage(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object model, View view, int position) {
                    ImageView img = view.findViewById(R.id.item_frg_guesslike_vp_img);
                    ImageUtils.setNoDefaultImg(context, bannerBeans.get(position).getBannerBean().getImg_url(), img);
                }
            });
            bannerHolder.indexTabLayout.setData(indexBean.getData().getIndex_tab());
        } else {
            // Subtracts one because position 0 is the header, e.g. position 3 shows
            // goodBeans.get(2).
            final BaseGoodBean dataBean = goodBeans.get(i - 1);
            BaseGoodViewHolder goodHolder = (BaseGoodViewHolder) viewHolder;
            goodHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every product row opens TbDetailActivity with item_id and coupon_id,
                    // whatever the bean's platform is.
                    Intent intent = new Intent(context, TbDetailActivity.class);
                    intent.putExtra(TbDetailActivity.ITEM_ID, dataBean.getItem_id());
                    intent.putExtra(TbDetailActivity.COUPON_ID, dataBean.getCoupon_id());
                    context.startActivity(intent);
                }
            });
            goodHolder.setData(dataBean);
        }

    }

    @Override
    public int getItemCount() {
        // Header plus products, e.g. 10 goods give 11 rows; the count is 0 while indexBean is
        // null, so the header never binds without its data.
        if (indexBean != null)
            return goodBeans.size() + 1;
        else return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header; every other position is a product row.
        if (position == 0) {
            return typeBanner;
        } else {
            return typeContent;
        }
    }

    /***
     * 刷新数据
     */
    public void refreshAllData(List<BaseGoodBean> list) {
        this.goodBeans = list;
        notifyDataSetChanged();
    }

    /**
     * 增加数据
     *
     * @param list
     */
    public void addItems(List<BaseGoodBean> list) {
        // Appends in place to whichever list was passed in most recently.
        goodBeans.addAll(list);
        notifyDataSetChanged();
    }

    public void setIndexBean(IndexBean indexBean) {
        this.indexBean = indexBean;
        notifyDataSetChanged();
    }


    static class BannerHolder extends RecyclerView.ViewHolder {
        private XBanner xBanner;
        private IndexTabLayout indexTabLayout;

        public BannerHolder(@NonNull View itemView, Context context) {
            super(itemView);
            xBanner = itemView.findViewById(R.id.frg_guesslike_bannervp);
            // The banner spans the screen width minus 10 dp on each side.
            int width = ViewUtils.getWidthPixels(context) - ViewUtils.dp2px(10, context) * 2;
            // Keeps a 1065:360 aspect ratio, e.g. a banner 1065 px wide is 360 px tall and one 710
            // px wide is 240 px tall.
            int height = (int) (width * 1f / 1065 * 360);
            // The width is MATCH_PARENT, while the height is the computed pixel value.
            xBanner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            indexTabLayout = itemView.findViewById(R.id.frg_guesslike_tab);
        }

    }

    /**
     * Adapts a banner bean to XBanner's data type: getXBannerUrl supplies the image URL, and
     * getBannerBean gives the callbacks the original bean.
     */
    public class SimpleBannerInfoIndex extends SimpleBannerInfo {
        private IndexBean.DataBeanX.BannerBean bannerBean;

        public SimpleBannerInfoIndex(IndexBean.DataBeanX.BannerBean bannerBean) {
            this.bannerBean = bannerBean;
        }

        @Override
        public Object getXBannerUrl() {
            return bannerBean.getImg_url();
        }

        public IndexBean.DataBeanX.BannerBean getBannerBean() {
            return bannerBean;
        }

    }
}
