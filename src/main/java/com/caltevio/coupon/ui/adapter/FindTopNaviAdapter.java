/*
 * Horizontal tab strip for top-nav entries. Each row shows the entry name, and the row whose index
 * equals selected is drawn larger with its background image shown. Taps are reported to
 * OnItemListener with the row position. The adapter does not change the selection itself, so the
 * caller must call setSelected, which redraws every row.
 */
package com.caltevio.coupon.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevio.coupon.R;
import com.caltevio.coupon.network.bean.TopNavBean;

import java.util.List;

public class FindTopNaviAdapter extends RecyclerView.Adapter {
    private List<TopNavBean.DataBean> dataBeans;
    private Context context;
    private OnItemListener onItemListener;
    /**
     * Defaults to 0, so the first entry is highlighted until setSelected is called.
     */
    private int selected;
    public FindTopNaviAdapter(List<TopNavBean.DataBean> dataBeans, Context context){
        this.dataBeans=dataBeans;
        this.context=context;
    }
    public void setOnItemListener(OnItemListener onItemListener){
        this.onItemListener=onItemListener;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.item_findtop_navi,parent,false);
        return new Myholder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Myholder myholder= (Myholder) holder;
        final TopNavBean.DataBean dataBean=dataBeans.get(position);
        myholder.mTvTitle.setText(dataBean.getName());
        if (selected==position) {
            myholder.mTvTitle.setTextSize(16);
            myholder.mImBg.setVisibility(View.VISIBLE);
        }else {
            myholder.mTvTitle.setTextSize(15);
            // INVISIBLE rather than GONE keeps the background's space, so a row is the same size
            // whether it is selected or not.
            myholder.mImBg.setVisibility(View.INVISIBLE);
        }


        // A click listener is attached only if a listener was set before this row was bound; the
        // position reported is the one captured at bind time.
        if(onItemListener!=null){
            myholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemListener.onItemListen(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataBeans.size();
    }
    static class Myholder extends RecyclerView.ViewHolder{
        public TextView mTvTitle;
        public ImageView mImBg;

        public Myholder(View itemView) {
            super(itemView);
            mTvTitle=itemView.findViewById(R.id.item_findtop_navi);
            mImBg=itemView.findViewById(R.id.item_findtop_im_bgnavi);
        }
    }
    public interface OnItemListener{
    void onItemListen(int position);
}

    public void setSelected(int selected) {
        this.selected = selected;
        // A full refresh is used because both the previously selected row and the newly selected
        // row must be bound again.
        notifyDataSetChanged();
    }
}
