/*
 * Generic RecyclerView adapter base that owns the item list and passes each bind to a subclass
 * with the item already looked up. Subclasses supply onCreateViewHolder and onBindItemViewHolder.
 * The list can be swapped with refreshAllData or extended with addItems, and both redraw every row
 * through notifyDataSetChanged.
 */
package com.caltevio.coupon.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 基础RecyclerView适配器
 *
 * @param <T> 数据源model集合泛型
 */
public abstract class BaseRecyclerViewAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
    protected Context context;
    protected List<T> tList;
    protected LayoutInflater layoutInflater;
    protected XHBaseRecyclerViewAdapterListener<T> tListener;

    /**
     * This constructor leaves tList null, so getItemCount reports 0 until refreshAllData supplies
     * a list; addItems needs a list set first.
     */
    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public BaseRecyclerViewAdapter(Context context, List<T> tList) {
        this.context = context;
        this.tList = tList;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * 设置监听器
     *
     * @param tListener
     */
    public void setOnClickListener(XHBaseRecyclerViewAdapterListener<T> tListener) {
        this.tListener = tListener;
    }

    /**
     * 绑定ViewHolder
     *
     * @param holder
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(@NonNull V holder, int position) {
        // Looks up the item by adapter position, e.g. position 2 passes tList.get(2) along with
        // the holder.
        onBindItemViewHolder(holder, position, tList.get(position));
    }

    /**
     * item数量
     *
     * @return
     */
    @Override
    public int getItemCount() {
        return tList == null ? 0 : tList.size();
    }

    /**
     * 绑定ViewHolder（子类自行实现）
     *
     * @param holder
     * @param position 位置
     * @param t        泛型对象
     */
    protected abstract void onBindItemViewHolder(V holder, int position, T t);

    /**
     * 接口
     *
     * @param <T>
     */
    public interface XHBaseRecyclerViewAdapterListener<T> {

        /**
         * 点击item回调
         *
         * @param view
         * @param position
         * @param t
         */
        void onClickItemView(View view, int position, T t);

    }

    /**
     * 获取数据集合
     *
     * @return
     */
    public List<T> gettList() {
        return tList;
    }


    /***
     * 刷新数据
     */
    public void refreshAllData(List<T> list) {
        // Keeps the caller's list by reference, so later changes the caller makes to it show up
        // after the next notify.
        this.tList = list;
        notifyDataSetChanged();
    }

    /**
     * 增加数据
     *
     * @param list
     */
    public void addItems(List<T> list) {
        // Appends to the current list in place, and that list is the same object the caller passed
        // in.
        tList.addAll(list);
        notifyDataSetChanged();
    }


}
