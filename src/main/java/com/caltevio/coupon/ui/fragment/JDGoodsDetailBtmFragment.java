/*
 * Shows a product's detail pictures as a vertical list of full-width images. When the view is
 * created, the product parcel stored under "data" in the arguments is read, and its detail picture
 * URLs go to the inner ImgAdapter. Each row loads its URL with Glide and resizes its ImageView to
 * the screen width while keeping the picture's aspect ratio. Pulling down does not reload
 * anything: it ends the spinner and forwards the event to a listener set by the owning fragment,
 * which uses it to switch back to the text view.
 */
package com.caltevio.coupon.ui.fragment;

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
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPFragment;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.bean.JDGoodsDetailBean;
import com.caltevio.coupon.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class JDGoodsDetailBtmFragment extends BaseMVPFragment implements View.OnClickListener {

    private RecyclerView mRecycleView;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Set by the owner through the setter below. It may stay null, and the refresh handler checks
     * for that.
     */
    private OnRefreshListener onRefreshListener;

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frg_jd_goodsdetail_btm, container, false);
        // initView must run first, because loadGoodDetail sets the adapter on mRecycleView, which
        // initView looks up.
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        // The arguments must hold a JDGoodsDetailBean parcel under the "data" key.
        JDGoodsDetailBean jdGoodsDetailBean = getArguments().getParcelable("data");
        loadGoodDetail(jdGoodsDetailBean);
    }


    public void initView(View view) {
        smartRefreshLayout = view.findViewById(R.id.frg_jd_gooddetailbtm_SmartRefreshLayout);
        mRecycleView = view.findViewById(R.id.frg_jd_gooddetailbtm_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Both branches end the refresh right away. The owner is told only when a listener
                // has been set, and after the spinner has been closed.
                if (onRefreshListener != null) {
                    smartRefreshLayout.finishRefresh();
                    onRefreshListener.onRefresh(refreshLayout);
                } else {
                    smartRefreshLayout.finishRefresh();
                }

            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // Takes no presenter, so this fragment makes no presenter calls.
        return null;
    }


    /**
     * 加载商品详情数据
     *
     * @param jdGoodsDetailBean
     */
    public void loadGoodDetail(JDGoodsDetailBean jdGoodsDetailBean) {
        // Takes the URL list from data, then goods_info, then detail_pic. Every call builds a new
        // adapter, so calling it again replaces the whole picture list.
        ImgAdapter imgAdapter = new ImgAdapter(jdGoodsDetailBean.getData().getGoods_info().getDetail_pic(), getContext());
        mRecycleView.setAdapter(imgAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the one ImageView of a picture row, looked up once when the row is created.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        ImageView mIm;

        public MyHolder(@NonNull View itemView, Context context) {
            super(itemView);
            mIm = itemView.findViewById(R.id.item_detailjd_btn_img);
        }
    }

    /**
     * Raw adapter type, so onBindViewHolder casts each holder back to MyHolder, which
     * onCreateViewHolder always returns.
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
            View view = LayoutInflater.from(context).inflate(R.layout.item_detailjd_btm_img, parent, false);
            return new MyHolder(view, context);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MyHolder myHolder = (MyHolder) holder;
            // Uses a custom target instead of loading straight into the ImageView, so the row size
            // can be set from the loaded drawable before it is shown.
            Glide.with(context).load(imgss.get(position)).into(new DrawableImageViewTarget(myHolder.mIm) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // The cast requires the row's ImageView to sit inside a LinearLayout in
                    // item_detailjd_btm_img. The params are changed in place.
                    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) myHolder.mIm.getLayoutParams();
                    linearLayoutParams.width = ViewUtils.getWidthPixels(context);
                    // Multiplies before dividing, so integer truncation happens once. Example: a
                    // 1080-pixel-wide screen and a 750×1500 picture give 1080 × 1500 / 750 = 2160
                    // pixels of height.
                    linearLayoutParams.height = linearLayoutParams.width * resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                    myHolder.mIm.setImageDrawable(resource);
                }
            });
        }

        @Override
        public int getItemCount() {
            // One row per URL, in list order.
            return imgss.size();
        }
    }

}
