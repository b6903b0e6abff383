/*
 * Draws a row of category tabs and tracks one selected position. The selected tab is black,
 * fake-bold and 16sp with its background image visible; the others are #333333 and 14sp with the
 * image INVISIBLE, so it still takes up its space. A tap stores the new position, reports it
 * through OnItemListener and then rebinds every row, so the old tab loses its styling and the new
 * one gains it. setSelectedItem changes the selection from outside without calling the listener.
 */
package com.caltevio.coupon.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltevio.coupon.R;
import com.caltevio.coupon.network.bean.JDCategoryBean;

import java.util.ArrayList;
import java.util.List;

public class JDMainBannerRecyAdapter extends RecyclerView.Adapter {
    private List<JDCategoryBean.DataBean> indexTabBeans = new ArrayList<>();
    private Context context;
    private OnItemListener onItemListener;
    /**
     * Starts at 0, so the first tab is highlighted before any tap; it is not range-checked, and a
     * value past the last index highlights no tab.
     */
    private int selected = 0;
    public interface OnItemListener{
        void onItemListen(int position);
    }
    public void setOnItemListener(OnItemListener onItemListener){
        this.onItemListener = onItemListener;
    }
    public JDMainBannerRecyAdapter(List<JDCategoryBean.DataBean> indexTabBeans, Context context) {
        this.indexTabBeans = indexTabBeans;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hot_list_title, viewGroup,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mholder, final int i) {
        final MyHolder myHolder = (MyHolder) mholder;
        final JDCategoryBean.DataBean indexTabBean = indexTabBeans.get(i);
        myHolder.tv1.setText(indexTabBean.getCat_name());
        if (selected == i) {
            myHolder.tv1.setTextColor(Color.BLACK);
            myHolder.tv1.getPaint().setFakeBoldText(true);
            // setTextSize with a bare number uses scaled pixels (sp), so 16 and 14 follow the
            // user's font scale.
            myHolder.tv1.setTextSize(16);
            myHolder.mImBg.setVisibility(View.VISIBLE);
        }else{
            myHolder.tv1.setTextColor(Color.parseColor("#333333"));
            myHolder.tv1.getPaint().setFakeBoldText(false);
            myHolder.tv1.setTextSize(14);
            myHolder.mImBg.setVisibility(View.INVISIBLE);
        }
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The selection is stored before the callback and the full redraw, so the rebind
               // after the callback styles the tapped tab as selected.
               selected = i;
               if (onItemListener!=null){
                   onItemListener.onItemListen(i);
               }
               notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return indexTabBeans.size();
    }


    static class MyHolder extends RecyclerView.ViewHolder{
        private TextView tv1;
        private ImageView mImBg;
        public MyHolder(View itemView) {
            super(itemView);
            tv1 = itemView.findViewById(R.id.item_find_banner_tab_tv1);
            mImBg =itemView.findViewById(R.id.item_find_banner_im_bgnavi);
        }
    }

    /**
     * Moves the highlight without firing OnItemListener, so code that syncs the tabs to another
     * control does not trigger its own callback again.
     */
    public void setSelectedItem(int position){
        selected = position;
        notifyDataSetChanged();
    }
}
