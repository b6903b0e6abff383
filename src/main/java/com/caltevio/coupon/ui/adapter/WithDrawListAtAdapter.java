/*
 * Lists withdrawal records, one row per TKTixianBean.DataBean in the list given to the
 * constructor. Each row shows the account, amount, application time and a colored status label. A
 * second time line appears only when the record carries a deal mark. addMore appends to that same
 * stored list object and refreshes the whole list.
 */
package com.caltevio.coupon.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevio.coupon.R;
import com.caltevio.coupon.network.bean.TKTixianBean;

import java.util.List;

public class WithDrawListAtAdapter extends RecyclerView.Adapter {
    private List<TKTixianBean.DataBean> dataBeanList;
    private Activity context;
    private OnClickItemListner onClickItemListner;
    public WithDrawListAtAdapter(List<TKTixianBean.DataBean> dataBeanList, Activity context,OnClickItemListner onClickItemListner) {
        this.dataBeanList = dataBeanList;
        this.context = context;
        this.onClickItemListner = onClickItemListner;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_tktixian, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final TKTixianBean.DataBean bean = dataBeanList.get(position);
        MyHolder myHolder = (MyHolder) holder;
        myHolder.mTvName.setText(bean.getAccount_info());
        // Appends "申请" to the creation time, for example "<ctime>申请".
        myHolder.mTvTime.setText(bean.getCtime()+"申请");
        myHolder.mTvAgent.setText(bean.getAccount_name());
        // Prefixes the amount with the yuan sign, so an amount of 12.5 reads "￥12.5".
        myHolder.mTvPrice.setText("￥"+bean.getAmount());

        // Status codes are strings. "1" is in progress (orange), "2" is success (green), "3" and
        // "5" are both rejected (red), and "4" is under platform review (blue). Any other code
        // sets nothing, so a recycled row keeps the label and color from its previous record.
        switch (bean.getStatus()){
            case "1":
                myHolder.mTvState.setText("提现中");
                myHolder.mTvState.setTextColor(Color.parseColor("#f8a91a"));
                break;
            case "2":
                myHolder.mTvState.setText("提现成功");
                myHolder.mTvState.setTextColor(Color.parseColor("#67c23a"));
                break;
            case "3":
            case "5":
                myHolder.mTvState.setText("被拒绝");
                myHolder.mTvState.setTextColor(Color.parseColor("#ff0000"));
                break;
            case "4":
                myHolder.mTvState.setText("平台审核中");
                myHolder.mTvState.setTextColor(Color.parseColor("#7FBFDA"));
                break;
        }

        // The check reads dealmark, but the line displayed is dealtime. The GONE branch matters
        // because a recycled row could otherwise keep the approval line of an earlier record.
        if (bean.getDealmark()!=null && !"".equals(bean.getDealmark())){
            myHolder.mTvTime2.setVisibility(View.VISIBLE);
            myHolder.mTvTime2.setText(bean.getDealtime()+"审批");
        }else {
            myHolder.mTvTime2.setVisibility(View.GONE);
        }

        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Mutates the stored list in place. notifyDataSetChanged rebinds every row, not only the
     * appended range.
     */
    public void addMore(List<TKTixianBean.DataBean> list) {
        dataBeanList.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }

    /**
     * Finds the six text views once per inflated row, so binding only sets values.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        TextView mTvName, mTvTime, mTvState, mTvAgent, mTvPrice,mTvTime2;

        public MyHolder(View itemView) {
            super(itemView);
            mTvAgent = itemView.findViewById(R.id.item_tktixian_agent);
            mTvName = itemView.findViewById(R.id.item_tktixian_name);
            mTvTime = itemView.findViewById(R.id.item_tktixian_time);
            mTvState = itemView.findViewById(R.id.item_tktixian_state);
            mTvPrice = itemView.findViewById(R.id.item_tktixian_price);
            mTvTime2 = itemView.findViewById(R.id.item_tktixian_time2);
        }

    }



    /**
     * Callback type accepted by the constructor; it receives the record of a row.
     */
    public interface OnClickItemListner {
        void clickItem(TKTixianBean.DataBean dataBean);
    }


}
