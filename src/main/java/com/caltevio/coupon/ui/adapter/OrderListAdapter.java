/*
 * Shows an order list with a filter header at adapter position 0 and one order card for each list
 * entry after it, so adapter position p shows list index p-1. The header's time RadioGroup, popup
 * time menu and status RadioGroup all report through ClickRadio.click(status, time). The adapter
 * remembers the last status in checkStutas and the last time in checkTime, so a change to one
 * filter is sent together with the current value of the other. Each card shows the title, amounts,
 * order number with a copy action, a status badge and times, with text chosen by order_status "5",
 * "1" or "4". notifyData replaces the whole bean, addMore appends to its list and clearAll empties
 * it.
 */
package com.caltevio.coupon.ui.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltevio.coupon.R;
import com.caltevio.coupon.network.bean.OrderListBean;
import com.caltevio.coupon.ui.view.ImageUtils;
import com.caltevio.coupon.utils.ToastUtils;

public class OrderListAdapter extends RecyclerView.Adapter{
    /**
     * View type ids: 0 is the filter header and 1 is an order card.
     */
    private static int typeBanner = 0;
    private static int typeContent = 1;
    private OrderListBean orderListBean;
    private Context context;
    private ClickRadio clickRadio;
    /**
     * The current status filter (starting at 0) and time filter (starting at 5), sent as the
     * unchanged half of each click pair until the other control updates them.
     */
    private int checkStutas = 0;
    private int checkTime = 5;
    public interface ClickRadio{
        void click(int status, int time);
    }
    /**
     * orderListBean must not be null, because getItemCount dereferences it as soon as the
     * RecyclerView asks for a count.
     */
    public OrderListAdapter(OrderListBean  orderListBean, Context context,ClickRadio clickRadio,int platForm) {
        this.orderListBean = orderListBean;
        this.context = context;
        this.clickRadio = clickRadio;
        this.platForm = platForm;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type decides the layout: the header layout with the filter groups, or the order
        // card layout.
        if (i==typeBanner) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_orderlist_top, viewGroup, false);
                return new MyHolder2(view);
        }else{
                View view = LayoutInflater.from(context).inflate(R.layout.item_orderlist, viewGroup, false);
                return new MyHolder(view);
        }
    }
    /**
     * Field initializers run before the constructor body, so this default of 1 is always
     * overwritten by the constructor's platForm argument.
     */
    private int platForm = 1;

    @Override
    public int getItemViewType(int position) {
            // Only position 0 is the header, so the header exists whenever getItemCount returns at
            // least 1, even when the list is empty.
            if (position==0){
                return typeBanner;
            }else{
                return typeContent;
            }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mholder, int i) {
        // Each header bind sets its listeners again, and each new listener replaces the previous
        // one on that view.
        if (i ==0) {
            final MyHolder2 myHolder2 = (MyHolder2) mholder;
            myHolder2.mTvCheckTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PopupMenu popupMenu = new PopupMenu(context, myHolder2.mTvCheckTime);
                    popupMenu.getMenuInflater().inflate(R.menu.popup_order_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // The menu title becomes the button text; ids order_time1 to
                            // order_time5 map to times 1 to 5 and are sent with the current status
                            // before checkTime is updated.
                            myHolder2.mTvCheckTime.setText(menuItem.getTitle());
                            switch (menuItem.getItemId()) {
                                case R.id.order_time1:
                                    clickRadio.click(checkStutas, 1);
                                    checkTime = 1;
                                    break;
                                case R.id.order_time2:
                                    clickRadio.click(checkStutas,2);
                                    checkTime = 2;
                                    break;
                                case R.id.order_time3:
                                    clickRadio.click(checkStutas, 3);
                                    checkTime = 3;
                                    break;
                                case R.id.order_time4:
                                    clickRadio.click(checkStutas, 4);
                                    checkTime = 4;
                                    break;
                                case R.id.order_time5:
                                    clickRadio.click(checkStutas, 5);
                                    checkTime = 5;
                                    break;
                                default:
                                    break;
                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });
            // The time buttons btn1 to btn6 map to times 1 to 6, one more than the popup menu
            // offers; each choice is sent with the current status and then stored.
            myHolder2.mRgTime1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.itme_ordertime_btn1:
                            clickRadio.click(checkStutas, 1);
                            checkTime = 1;
                            break;
                        case R.id.itme_ordertime_btn2:
                            clickRadio.click(checkStutas,2);
                            checkTime = 2;
                            break;
                        case R.id.itme_ordertime_btn3:
                            clickRadio.click(checkStutas, 3);
                            checkTime = 3;
                            break;
                        case R.id.itme_ordertime_btn4:
                            clickRadio.click(checkStutas, 4);
                            checkTime = 4;
                            break;
                        case R.id.itme_ordertime_btn5:
                            clickRadio.click(checkStutas, 5);
                            checkTime = 5;
                            break;
                        case R.id.itme_ordertime_btn6:
                            clickRadio.click(checkStutas, 6);
                            checkTime = 6;
                            break;
                        default:
                            break;
                    }
                }
            });
            // The status buttons map to codes btn1→0, btn2→1, btn3→5 and btn4→4, the same codes
            // the cards test in order_status. For example, with time 3 selected, tapping btn3
            // sends click(5, 3) and stores 5.
            myHolder2.mRgType2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.itme_ordertype_btn1:
                            clickRadio.click(0, checkTime);
                            checkStutas = 0;
                            break;
                        case R.id.itme_ordertype_btn2:
                            clickRadio.click(1, checkTime);
                            checkStutas = 1;
                            break;
                        case R.id.itme_ordertype_btn3:
                            clickRadio.click(5, checkTime);
                            checkStutas = 5;
                            break;
                        case R.id.itme_ordertype_btn4:
                            clickRadio.click(4, checkTime);
                            checkStutas = 4;
                            break;
                        default:
                            break;
                    }
                }
            });
            //如果没有内容
            if (getItemCount() ==0 || getItemCount()==1){
                // The count is 0 only when data is null, and then the header is never bound; in
                // practice this branch runs at count 1, when data exists but its list is null or
                // empty, and shows the no-order view.
                myHolder2.mllNoOrder.setVisibility(View.VISIBLE);
            }else{
                myHolder2.mllNoOrder.setVisibility(View.GONE);
            }
        }else{
            // The header takes position 0, so list entries are offset by one: adapter position 3
            // shows list index 2.
            final OrderListBean.DataBean.ListBean dataBean = orderListBean.getData().getList().get(i-1);
            final MyHolder myHolder = (MyHolder) mholder;
            myHolder.mTvTitle.setText(dataBean.getItem_title());
            String sprice = "消费金额:"+dataBean.getPay_price();
            myHolder.mTvAlipay_total_price.setText(sprice);
            // Copies the order number to the system clipboard as plain text labelled "Label", then
            // shows a toast.
            myHolder.mTvCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("Label",dataBean.getOrder_no()));
                    ToastUtils.showToast("复制成功");
                }
            });
            // Status "5" shows the settled badge, makes the settlement-time view visible and shows
            // share_fee as the estimate. "1" (paid) and "4" (expired) hide that view and show
            // pre_share_fee. For any other status none of these views are set here, so they keep
            // the values from the holder's previous bind.
            if("5".equals(dataBean.getOrder_status())){
                String spricejiesuan = "结算金额:"+dataBean.getPay_price();
                myHolder.mTvAlipay_total_price.setText(spricejiesuan);
                myHolder.mTvAlipay_total_price.setText(sprice);
                myHolder.mTvStatus.setText("已结算");
                myHolder.mTvBuilder.setVisibility(View.VISIBLE);
                myHolder.mTvStatus.setBackgroundResource(R.drawable.shape_orderstatus_bg_jiesuan);
                String yujijiesuan = "结算预估:"+dataBean.getShare_fee();
                myHolder.mTvpub_share_pre_fee.setText(yujijiesuan);

            } else if ("1".equals(dataBean.getOrder_status())){
                myHolder.mTvStatus.setText("已付款");
                myHolder.mTvBuilder.setVisibility(View.GONE);
                myHolder.mTvStatus.setBackgroundResource(R.drawable.shape_orderstatus_bg_fukuan);
                String yujifukuan = "付款预估:"+dataBean.getPre_share_fee();
                myHolder.mTvpub_share_pre_fee.setText(yujifukuan);
            }else if("4".equals(dataBean.getOrder_status())){
                myHolder.mTvStatus.setText("已失效");
                myHolder.mTvBuilder.setVisibility(View.GONE);
                myHolder.mTvStatus.setBackgroundResource(R.drawable.shape_orderstatus_bg_shixiao);
                String yujifukuan = "付款预估:"+dataBean.getPre_share_fee();
                myHolder.mTvpub_share_pre_fee.setText(yujifukuan);
            }
            // These fields are set for every status; the settlement line is still filled in when
            // its view is hidden.
            myHolder.mTvBuilder.setText(dataBean.getSettle_time()+"结算");
            myHolder.mTvTradeId.setText("订单号:"+dataBean.getOrder_no());
            myHolder.mTvPay.setText(dataBean.getPay_time()+"付款");
            myHolder.mShop_type.setText(dataBean.getOrder_type());
            ImageUtils.setImg(context,dataBean.getItem_pic(),myHolder.imageView,14);

        }

    }

    /**
     * Returns 0 when data is null (no header), 1 when the list is null (header only), and
     * otherwise the list size plus one for the header, so 3 orders give 4.
     */
    @Override
    public int getItemCount() {
        if (orderListBean.getData()==null){
            return 0;
        }else{
            if (orderListBean.getData().getList()!=null){
                return orderListBean.getData().getList().size() +1;
            }else{
                return 1;
            }
        }
    }
    /**
     * Replaces the bean reference and redraws every row, including the header's empty-state check.
     */
    public void notifyData(OrderListBean  orderListBean){
        this.orderListBean = orderListBean;
        notifyDataSetChanged();
    }

    /**
     * Does nothing if the incoming bean has no data or no list. Otherwise it appends to the
     * current bean's list, which must already exist with non-null data and list.
     */
    public void addMore(OrderListBean bean) {
        if (bean.getData()==null){
            return;
        }
        if (bean.getData().getList() ==null){
            return;
        }
        orderListBean.getData().getList().addAll(bean.getData().getList());
        notifyDataSetChanged();
    }


    /**
     * Returns quietly if any level is null; otherwise it empties the list in place, so the count
     * drops to 1 and the header shows the empty state.
     */
    public void clearAll(){
        if (orderListBean == null) return;
        if (orderListBean.getData()==null) return;
        if (orderListBean.getData().getList() == null) return;
        orderListBean.getData().getList().clear();
        notifyDataSetChanged();
    }

    class MyHolder extends RecyclerView.ViewHolder{
        TextView mTvTitle;
        TextView mTvBuilder;
        TextView mTvTradeId;
        ImageView imageView;
        TextView mShop_type;
        //成交金额
        TextView mTvAlipay_total_price;
        TextView mTvpub_share_pre_fee;
        //复制
        TextView mTvCopy;
        TextView mTvStatus;
        TextView mTvPay;
        //商家返佣比例
        TextView mRate;


        public MyHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.item_at_orderlistTvTitle);
            mTvBuilder=itemView.findViewById(R.id.item_at_orderlistTvBuilder);
            mTvTradeId = itemView.findViewById(R.id.item_at_orderlistTvtradeId);
            mTvAlipay_total_price = itemView.findViewById(R.id.item_at_alipay_total_price);
            mTvpub_share_pre_fee = itemView.findViewById(R.id.item_at_pub_share_pre_fee);
            mRate = itemView.findViewById(R.id.item_at_trate);

            mShop_type = itemView.findViewById(R.id.item_at_orderlistTvshop_type);
            imageView = itemView.findViewById(R.id.item_at_orderlistIm);
            mTvCopy = itemView.findViewById(R.id.item_at_order_copy);
            mTvStatus = itemView.findViewById(R.id.item_at_orderliststatus);
            mTvPay = itemView.findViewById(R.id.item_at_orderlistTvpay);
        }
    }
    /**
     * The header holder checks the first radio button in each group when it is created. Listeners
     * are attached only later, in onBindViewHolder, so this initial check sends nothing to
     * ClickRadio. The cast requires child 0 of each group to be a RadioButton.
     */
    class MyHolder2 extends RecyclerView.ViewHolder{
        RadioGroup mRgTime1;
        RadioGroup mRgType2;
        LinearLayout mllNoOrder;
        TextView mTvCheckTime;
        public MyHolder2(View itemView) {
            super(itemView);
            mRgTime1 = itemView.findViewById(R.id.itme_ordertime_bg);
            RadioButton radioButton = (RadioButton) mRgTime1.getChildAt(0);
            radioButton.setChecked(true);
            mRgType2 = itemView.findViewById(R.id.itme_ordertype_bg);
            RadioButton radioButton2 = (RadioButton) mRgType2.getChildAt(0);
            radioButton2.setChecked(true);
            mllNoOrder = itemView.findViewById(R.id.at_order_noorder);
            mTvCheckTime = itemView.findViewById(R.id.itme_tv_ordertime);
        }

    }
}
