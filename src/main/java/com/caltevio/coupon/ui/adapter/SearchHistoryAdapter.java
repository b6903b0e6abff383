/*
 * Lists search-history strings, one text row each, and a tap passes that row's string to
 * OnItemClickListener if one is set. The adapter keeps whatever list it is given by reference.
 * clearAll empties that list in place, so it also empties the list the caller holds, while
 * changeAll swaps in another list. Both redraw every row.
 */
package com.caltevio.coupon.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltevio.coupon.R;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter{
    private List<String> strings;
    private Context context;
    public interface OnItemClickListener{
        void onItemClick(String content);
    }
    private OnItemClickListener onItemClickListener;
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public SearchHistoryAdapter(List<String> strings, Context context) {
        this.strings = strings;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_at_searchhis,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mholder, int i) {
        ViewHolder viewHolder = (ViewHolder) mholder;
        viewHolder.mTv.setText(strings.get(i));
        // The string is captured at bind time, so the click reports the text this holder currently
        // shows.
        final String content  =  strings.get(i);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener has been set.
                if (onItemClickListener!=null){
                    onItemClickListener.onItemClick(content);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return strings.size();
    }
    static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView mTv;
        public ViewHolder(View itemView) {
            super(itemView);
            mTv = itemView.findViewById(R.id.item_at_searchhis);
        }
    }
    /**
     * Clears the list object currently held, which is the caller's own list; it throws if that
     * list does not support removal.
     */
    public void clearAll(){
        strings.clear();
        notifyDataSetChanged();
    }
    /**
     * Keeps the new reference, so a later clearAll empties this list rather than the one from the
     * constructor.
     */
    public void changeAll(List<String> strings){
        this.strings = strings;
        notifyDataSetChanged();
    }
}
