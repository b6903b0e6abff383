/*
 * Shows the goods' detail pictures as a vertical list of images, each stretched to the screen
 * width with its aspect ratio kept. onCreateView inflates the layout, wires the views, then reads
 * the goods bean from the arguments and builds an image adapter from its detail picture URLs.
 * Pulling down on the list ends the refresh at once and then hands the event to an optional
 * outside listener, which the parent uses to switch back to the goods summary.
 */
package com.caltevio.coupon.pdd.ui.fragment;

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
import com.caltevio.coupon.pdd.moudle.network.bean.PddGoodsDetailBean;
import com.caltevio.coupon.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PddGoodsDetailBtmFragment extends BaseMVPFragment implements View.OnClickListener {
  private SmartRefreshLayout smartRefreshLayout;
  /**
   * Optional, and may be null; it is read each time a refresh fires, so it can be set at any point
   * before the user pulls down.
   */
  private OnRefreshListener onRefreshListener;
  private RecyclerView mRecycleView;

  public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
    this.onRefreshListener = onRefreshListener;
  }

  @Override protected BasePresenter createPresenter() {
    return null;
  }

  @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.frg_pdd_goodsdetail_btm, container, false);
    // initView must run first, because initData ends in loadGoodDetail, which sets the adapter on
    // mRecycleView.
    initView(view);
    initData();
    return view;
  }

  private void initData() {
    Bundle bundle = getArguments();
    // Expects the arguments bundle to hold the goods detail as a Parcelable under the key "data".
    PddGoodsDetailBean pddGoodsDetailBean = bundle.getParcelable("data");
    loadGoodDetail(pddGoodsDetailBean);
  }

  public void initView(View view) {
    smartRefreshLayout = view.findViewById(R.id.frg_pdd_gooddetailbtm_SmartRefreshLayout);
    mRecycleView = view.findViewById(R.id.frg_pdd_gooddetailbtm_recyclerView);
    LinearLayoutManager manager = new LinearLayoutManager(getContext());
    manager.setOrientation(LinearLayout.VERTICAL);
    mRecycleView.setLayoutManager(manager);
    smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (onRefreshListener != null) {
          // The refresh is finished before the listener runs, so the indicator closes even if the
          // listener switches this fragment out of view.
          smartRefreshLayout.finishRefresh();
          onRefreshListener.onRefresh(refreshLayout);
        } else {
          smartRefreshLayout.finishRefresh();
        }
      }
    });

  }

  @Override public void onClick(View v) {
  }

  public void loadGoodDetail(PddGoodsDetailBean bean) {
    // Each URL in the detail picture list becomes one row; the adapter keeps the list it is given
    // rather than filling its own.
    ImgAdapter adapter = new ImgAdapter(bean.getData().getGoods_info().getDetail_pic(), getContext());
    mRecycleView.setAdapter(adapter);
  }

  class MyHolder extends RecyclerView.ViewHolder {
    ImageView mIm;

    public MyHolder(@NonNull View itemView, Context context) {
      super(itemView);
      mIm = itemView.findViewById(R.id.item_detailpdd_btn_img);
    }
  }

  class ImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The empty list is replaced by the constructor argument.
     */
    private List<String> imgss = new ArrayList<>();
    private Context context;

    public ImgAdapter(List<String> imgss, Context context) {
      this.imgss = imgss;
      this.context = context;
    }

    @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(context).inflate(R.layout.item_detailpdd_btm_img, parent, false);
      return new MyHolder(view, context);
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      MyHolder myHolder = (MyHolder) holder;

      // Uses a custom target so the row can be sized from the loaded image before the image is
      // shown.
      Glide.with(context).load(imgss.get(position)).into(new DrawableImageViewTarget(myHolder.mIm) {
        @Override public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
          // Scale the image to full screen width, keeping its aspect ratio
          LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) myHolder.mIm.getLayoutParams();
          // The cast assumes the item layout places the image inside a LinearLayout.
          linearParams.width = ViewUtils.getWidthPixels(context);
          // Multiplying before dividing keeps integer precision; for example, a 1080 px screen and
          // a 750x1500 image give 1080 * 1500 / 750 = 2160 px.
          linearParams.height = linearParams.width * resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
          // Overriding onResourceReady without calling super skips the target's own step that sets
          // the drawable, so it is set here after the size is fixed.
          myHolder.mIm.setImageDrawable(resource);
        }
      });

    }

    @Override public int getItemCount() {
      // One row per URL, so an empty list shows no images.
      return imgss.size();
    }
  }

}
