/*
 * Shows a two-column grid of goods for the category id passed in the "cid" argument, loaded page
 * by page through GoodsListAtPtr with a sort code. A radio group picks sort 0, 3 or 4, and a
 * separate button toggles between sort 1 and 2 while swapping an arrow image. Pull-to-refresh and
 * load-more reuse the current sort. Every path sets page and sort, then calls the presenter, and
 * the loadGoodsList callback reads page to decide whether to replace the adapter or append to it.
 * The fourth tab and the arrow's position depend on the stored urole value, and receviceNotify
 * recomputes both.
 */
package com.caltevio.coupon.ui.fragment;

import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPFragment;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.network.bean.GoodsListBean;
import com.caltevio.coupon.presenter.GoodsListAtPtr;
import com.caltevio.coupon.ui.adapter.GoodsAtAdapter;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.utils.ViewUtils;
import com.caltevio.coupon.utils.rxbus.RBLoginBean;
import com.caltevio.coupon.view.IGoodsListAtView;

public class FindTopNavFragment extends BaseMVPFragment<GoodsListAtPtr> implements IGoodsListAtView {

    private RecyclerView mRecycleView;
    private RadioGroup mRg;
    private RadioButton mRb2;
    private ImageView mIm2;
    private RadioButton mRb4;

    /**
     * Holds the drawable id of the arrow's current state; each new view starts it at 0 until a tab
     * or rb2 is first used.
     */
    private int mImSelcected = 0;
    private SmartRefreshLayout smartRefreshLayout;
    private GoodsAtAdapter goodsAtAdapter;
    /**
     * Category id read from the arguments in initData and sent unchanged with every request.
     */
    private String cid;
    /**
     * Sort code of the current list, as set by the tabs and rb2; refresh and load-more send it
     * again so that new pages keep the same order.
     */
    private int sort = 0;
    /**
     * Page of the most recent request. loadGoodsList treats 1 as a fresh list and anything higher
     * as a page to append, and it rolls the value back when a request fails.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_goods_list, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once per fragment: the pager makes a far page's view again but keeps its fragment.
        mvpPresenter.initBus();
    }

    private void initView(View view) {
        mRb2 = view.findViewById(R.id.at_goods_rb2);
        mIm2 = view.findViewById(R.id.at_goods_im2);
        mRb4 = view.findViewById(R.id.at_goods_rb4);
        // When the stored urole is "1" or "2", the fourth tab is shown and the arrow is placed for
        // four tabs; otherwise it is placed for three. left is the centre of the second of equal
        // slots: on a 1080 px screen that is 270 + 135 = 405 for four slots and 360 + 180 = 540
        // for three. Adding half the label width plus 4 dp puts the arrow just past the end of the
        // label text.
        if ("1".equals(SpUtil.getString(getContext(), SpUtil.urole))
                || "2".equals(SpUtil.getString(getContext(), SpUtil.urole))) {
            mRb4.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mIm2.getLayoutParams();
            int width = ViewUtils.getWidthPixels(getContext());
            int left = width / 4 + width / 8;
            TextPaint textPaint = new TextPaint();
            // TextPaint sizes are in pixels, so the width is measured for 15 px text whatever the
            // screen density.
            textPaint.setTextSize(15);
            ll.leftMargin = (int) textPaint.measureText(mRb2.getText().toString()) / 2 + left + ViewUtils.dp2px(4, getContext());
        } else {
            mRb4.setVisibility(View.GONE);
            RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mIm2.getLayoutParams();
            int width = ViewUtils.getWidthPixels(getContext());
            int left = width / 3 + width / 6;
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(15);
            ll.leftMargin = (int) textPaint.measureText(mRb2.getText().toString()) / 2 + left + ViewUtils.dp2px(4, getContext());
        }
        smartRefreshLayout = view.findViewById(R.id.at_goods_srf);
        mRecycleView = view.findViewById(R.id.at_goods_recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecycleView.setLayoutManager(gridLayoutManager);
        mRg = view.findViewById(R.id.at_goods_rg);
        ((RadioButton) mRg.getChildAt(0)).setChecked(true);
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any check change resets the arrow, so the next rb2 click starts again at sort 1.
                // Ids not listed below load nothing.
                mIm2.setImageResource(R.drawable.layer_goods_list_noselect);
                mImSelcected = R.drawable.layer_goods_list_noselect;
                switch (checkedId) {
                    case R.id.at_goods_rb1:
                        // Each tab restarts at page 1 so that the response replaces the grid
                        // instead of being appended to it.
                        page = 1;
                        mvpPresenter.loadGoodsList(cid,page,0);
                        sort = 0;
                        break;
                    case R.id.at_goods_rb3:
                        page = 1;
                        mvpPresenter.loadGoodsList(cid,page,3);
                        sort = 3;
                        break;
                    case R.id.at_goods_rb4:
                        page = 1;
                        mvpPresenter.loadGoodsList(cid,page,4);
                        sort = 4;
                        break;
                }
            }
        });
        mRb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles the arrow. Unselected or unset (0) goes to sort 1, and after that each
                // click alternates between 1 and 2: three clicks on a fresh view send 1, 2, 1.
                switch (mImSelcected) {
                    case R.drawable.layer_goods_list_noselect:
                        page = 1;
                        mIm2.setImageResource(R.drawable.layer_goods_list_selected1);
                        mImSelcected = R.drawable.layer_goods_list_selected1;
                        mvpPresenter.loadGoodsList(cid,page,1);
                        sort = 1;
                        break;
                    case R.drawable.layer_goods_list_selected1:
                        page = 1;
                        mIm2.setImageResource(R.drawable.layer_goods_list_selected2);
                        mImSelcected = R.drawable.layer_goods_list_selected2;
                        mvpPresenter.loadGoodsList(cid,page,2);
                        sort = 2;
                        break;
                    case R.drawable.layer_goods_list_selected2:
                        page = 1;
                        mIm2.setImageResource(R.drawable.layer_goods_list_selected1);
                        mImSelcected = R.drawable.layer_goods_list_selected1;
                        mvpPresenter.loadGoodsList(cid,page,1);
                        sort = 1;
                        break;
                    default :
                        page = 1;
                        mIm2.setImageResource(R.drawable.layer_goods_list_selected1);
                        mImSelcected = R.drawable.layer_goods_list_selected1;
                        mvpPresenter.loadGoodsList(cid,page,1);
                        sort = 1;
                        break;
                }
            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh keeps the sort but goes back to page 1, so the whole list is rebuilt.
                page = 1;
                mvpPresenter.loadGoodsList(cid, page,sort);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the call. loadGoodsList decrements it if the server reports
                // failure, so after page 3 fails the next load-more asks for page 3 again.
                page++;
                mvpPresenter.loadGoodsList(cid, page, sort);
            }
        });
    }

    private void initData() {
        // Needs a "cid" argument. Each new view's first load uses page 1 and sort 0, matching the
        // first tab checked and the unselected arrow in initView.
        cid = getArguments().getString("cid");
        page = 1;
        sort = 0;
        mImSelcected = 0;
        mvpPresenter.loadGoodsList(cid,page,sort);
    }

    @Override
    protected GoodsListAtPtr createPresenter() {
        return new GoodsListAtPtr(this);
    }

    @Override
    public void loadGoodsList(GoodsListBean bean) {
        // Both finish calls run because nothing records whether a refresh or a load-more started
        // the request. page is read as it stands when the response arrives.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
        if (Container.HttpSuccess.equals(bean.getCode())) {
            if (page == 1) {
                // A page-1 success builds a new adapter and swaps it in, which drops the old
                // items.
                goodsAtAdapter = new GoodsAtAdapter(getContext(), bean.getData().getList());
                mRecycleView.setAdapter(goodsAtAdapter);
            } else {
                // Appends only when an earlier page-1 load has already created an adapter.
                if (goodsAtAdapter != null) {
                    goodsAtAdapter.addMore(bean.getData().getList());
                }
            }
        } else {
            // The rollback stops at 1, so a failed first page leaves page at 1.
            if (page > 1) page--;
            ToastUtils.showToast(bean.getMsg());
        }
    }

    @Override
    public void receviceNotify(RBLoginBean rb) {
        // Repeats initView's role check and arrow placement using the current urole, then has the
        // existing adapter rebind its items.
        if ("1".equals(SpUtil.getString(getContext(), SpUtil.urole))
                || "2".equals(SpUtil.getString(getContext(), SpUtil.urole))) {
            mRb4.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mIm2.getLayoutParams();
            int width = ViewUtils.getWidthPixels(getContext());
            int left = width / 4 + width / 8;
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(15);
            ll.leftMargin = (int) textPaint.measureText(mRb2.getText().toString()) / 2 + left + ViewUtils.dp2px(4, getContext());
        } else {
            mRb4.setVisibility(View.GONE);
            RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mIm2.getLayoutParams();
            int width = ViewUtils.getWidthPixels(getContext());
            int left = width / 3 + width / 6;
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(15);
            ll.leftMargin = (int) textPaint.measureText(mRb2.getText().toString()) / 2 + left + ViewUtils.dp2px(4, getContext());
        }
        if (goodsAtAdapter != null) {
            goodsAtAdapter.notifyDataSetChanged();
        }
    }
}
