/*
 * Shows the goods' detail pictures as a vertical list of images inside a pull-to-refresh layout.
 * When the view is created, initView sets up the list and the refresh gesture, and then initData
 * reads the "data" bean from the arguments and hands its detail picture URLs to an ImgAdapter.
 * Each row loads its picture with Glide and sizes its ImageView to the width from
 * ViewUtils.getWidthPixels, keeping the picture's aspect ratio. A pull to refresh is closed at
 * once and then passed to the listener, if one has been set.
 */
package com.caltevio.coupon.vph.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPFragment;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.utils.ViewUtils;
import com.caltevio.coupon.vph.moudle.network.bean.VphGoodsDetailBean;

import java.util.ArrayList;
import java.util.List;

public class VphGoodsDetailBtmFragment extends BaseMVPFragment implements View.OnClickListener {
    private SmartRefreshLayout smartRefreshLayout;

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is made; the pictures come only from the arguments bundle.
        return null;
    }

    private RecyclerView mRecycleView;
    /**
     * The outer listener told of each pull to refresh. It is read when the pull happens, so it may
     * be set after the view exists; while it is null, a pull only closes the header.
     */
    private OnRefreshListener onRefreshListener;

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_vph_goodsdetail_btm, container, false);
        // initView must run before initData, because loadGoodDetail sets the adapter on
        // mRecycleView, which initView looks up.
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        // Requires arguments that hold a VphGoodsDetailBean under the key "data";
        // VphGoodsDetailLeftFragment passes its own arguments down to this fragment.
        loadGoodDetail(getArguments().getParcelable("data"));

    }

    public void initView(View view) {
        smartRefreshLayout = view.findViewById(R.id.frg_vph_gooddetailbtm_SmartRefreshLayout);
        mRecycleView = view.findViewById(R.id.frg_vph_gooddetailbtm_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (onRefreshListener != null) {
                    // finishRefresh is called in both branches, and before the listener here, so
                    // the header closes whatever the listener does.
                    smartRefreshLayout.finishRefresh();
                    onRefreshListener.onRefresh(refreshLayout);
                } else {
                    smartRefreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * A corner radius of 1 pixel, used by the request options below.
     */
    private RoundedCorners roundedCorners = new RoundedCorners(1);
    private RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).centerCrop();

    public void loadGoodDetail(VphGoodsDetailBean vphGoodsDetailBean) {
        // Each call replaces the adapter with a new one over the bean's detail picture list, which
        // is kept as given. The call needs the view to exist and needs non-null data and
        // goods_info in the bean.
        mRecycleView.setAdapter(new ImgAdapter(vphGoodsDetailBean.getData().getGoods_info().getDetail_pic(), getContext()));
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the row's ImageView, looked up once when the row is inflated.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        ImageView mIm;

        public MyHolder(@NonNull View itemView, Context context) {
            super(itemView);
            mIm = itemView.findViewById(R.id.item_detail_vph_btn_img);
        }

    }

    /**
     * One row per picture URL, in list order.
     */
    class ImgAdapter extends RecyclerView.Adapter {
        private List<String> imgss = new ArrayList<>();
        private Context context;

        public ImgAdapter(List<String> imgss, Context context) {
            this.imgss = imgss;
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_detail_vph_btm_img, parent, false);
            return new MyHolder(view, context);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder creates only MyHolder rows.
            final MyHolder myHolder = (MyHolder) holder;
            // The picture is loaded into a target on the row's ImageView (a recycled row cancels
            // its earlier load), whose callback lets its intrinsic size decide the view's height
            // before it is shown.
            Glide.with(context).load(imgss.get(position)).into(new DrawableImageViewTarget(myHolder.mIm) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // The ImageView's layout params are cast to LinearLayout.LayoutParams, so the
                    // row layout must place it directly inside a LinearLayout.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) myHolder.mIm.getLayoutParams();
                    layoutParams.width = ViewUtils.getWidthPixels(context);
                    // Integer arithmetic multiplies first and then divides, truncating. For
                    // example, a width of 1080 and a 750×1500 picture give 1080 * 1500 / 750 =
                    // 2160. The drawable must report a positive intrinsic width for the division.
                    layoutParams.height = layoutParams.width * resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                    // super.onResourceReady is not called, so this line is what shows the picture.
                    myHolder.mIm.setImageDrawable(resource);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows the size of the list passed to the constructor.
            return imgss.size();
        }
    }


}
