/*
 * Shows BaseGoodBean items in BaseGoodViewHolder rows. The base class holds the list and looks up
 * each item; this class creates holders through BaseGoodViewHolder.getInstance and hands each bean
 * to setData.
 */
package com.caltevio.coupon.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.caltevio.coupon.network.bean.BaseGoodBean;
import com.caltevio.coupon.ui.view.BaseGoodViewHolder;

import java.util.List;

public class BaseGoodAdapter extends BaseRecyclerViewAdapter<BaseGoodBean, BaseGoodViewHolder> {
    @Override
    protected void onBindItemViewHolder(BaseGoodViewHolder holder, int position, BaseGoodBean baseGoodBean) {
        // Binding only passes the data; no click handling is attached here.
        holder.setData(baseGoodBean);
    }

    public BaseGoodAdapter(Context context, List<BaseGoodBean> tList) {
        super(context, tList);
    }

    @NonNull
    @Override
    public BaseGoodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return BaseGoodViewHolder.getInstance(parent);
    }
}
