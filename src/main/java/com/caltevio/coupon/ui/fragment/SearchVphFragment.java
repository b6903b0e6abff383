/*
 * Lists search results for a query string and a numeric platform, both taken from the fragment
 * arguments or from setContent. A paging counter and an integer sort code are shared fields that
 * initData reads to pick one of four presenter searches. The refresh layout's callbacks and the
 * sort tabs change these fields and then call initData, directly or through autoRefresh. Results
 * return through loadSearchBean: page 1 installs a new adapter, later pages append, and item
 * clicks open a detail screen only for platform 4.
 */
package com.caltevio.coupon.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPFragment;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.network.bean.BaseGoodBean;
import com.caltevio.coupon.network.bean.SearchBean;
import com.caltevio.coupon.presenter.SearchZheFrgPtr;
import com.caltevio.coupon.ui.activity.TbDetailActivity;
import com.caltevio.coupon.ui.adapter.BaseGoodAdapter;
import com.caltevio.coupon.ui.view.BaseGoodViewHolder;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.view.ISearchZheView;
import com.caltevio.coupon.vph.ui.activity.VphGoodsDetailActivity;

import me.leefeng.promptlibrary.PromptDialog;

public class SearchVphFragment extends BaseMVPFragment<SearchZheFrgPtr> implements ISearchZheView {
    /**
     * These are read from the arguments only while content is null. If setContent ran before the
     * view was made, the arguments are skipped, platform included, so platform stays 0.
     */
    private String content;
    private int platform;
    private RecyclerView mRecycleView;
    private SmartRefreshLayout smartRefreshLayout;
    private int page=1;
    /**
     * Integer sort code: 0 for the first tab, 4 for the third, and 1 or 2 alternating on price
     * clicks.
     */
    private int sort=0;
    private RadioButton mRb2;
    /**
     * Drawable id of the current price arrow. The tab listener resets it to the unselected arrow,
     * so the next price click starts again at sort 1.
     */
    private int mImSelcected;
    private ImageView mIm2;
    private BaseGoodAdapter baseGoodAdapter;
    private PromptDialog promptDialog;
    private RadioGroup mRg;
    private RadioButton mRb1;
    private RadioButton mRb3;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_search_vph, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        if(content==null) {
            content = getArguments().getString("content");
            platform = getArguments().getInt("platform");
        }
        smartRefreshLayout = view.findViewById(R.id.frg_searchzhe_smf);
        mRecycleView = view.findViewById(R.id.frg_searchzhe_rl);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecycleView.setLayoutManager(manager);
        // Both callbacks only adjust the page and go through initData, so the platform switch is
        // the single place where a request is sent.
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                initData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                initData();
            }
        });
        mRg = view.findViewById(R.id.frg_search_rg);
        mIm2 = view.findViewById(R.id.frg_search_im2);
        mRb2 = view.findViewById(R.id.frg_search_rb2);
        ((RadioButton)mRg.getChildAt(0)).setChecked(true);
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mIm2.setImageResource(R.drawable.layer_goods_list_noselect);
                mImSelcected = R.drawable.layer_goods_list_noselect;
                // The tabs call autoRefresh instead of initData, so the layout's onRefresh resets
                // page to 1 before the new sort is requested.
                switch (checkedId){
                    case R.id.frg_search_rb1:
                        sort = 0;
                        smartRefreshLayout.autoRefresh();
                        break;
                    case R.id.frg_search_rb3:
                        sort=4;
                        smartRefreshLayout.autoRefresh();
                        break;
                }
            }
        });
        // Price sort toggles between ascending and descending on each click
        mRb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Traced: the unselected arrow or 0 gives selected1 and sort 1. A second click
                // gives selected2 and sort 2, and a third gives selected1 and sort 1 again.
                switch (mImSelcected){
                    case R.drawable.layer_goods_list_noselect:
                        mIm2.setImageResource(R.drawable.layer_goods_list_selected1);
                        mImSelcected = R.drawable.layer_goods_list_selected1;
                        sort=1;
                        smartRefreshLayout.autoRefresh();
                        break;
                    case R.drawable.layer_goods_list_selected1:
                        mIm2.setImageResource(R.drawable.layer_goods_list_selected2);
                        mImSelcected = R.drawable.layer_goods_list_selected2;
                        sort=2;
                        smartRefreshLayout.autoRefresh();
                        break;
                    case R.drawable.layer_goods_list_selected2:
                        mIm2.setImageResource(R.drawable.layer_goods_list_selected1);
                        mImSelcected = R.drawable.layer_goods_list_selected1;
                        sort=1;
                        smartRefreshLayout.autoRefresh();
                        break;
                    default:
                        mIm2.setImageResource(R.drawable.layer_goods_list_selected1);
                        mImSelcected = R.drawable.layer_goods_list_selected1;
                        sort = 1;
                        smartRefreshLayout.autoRefresh();;
                        break;
                }
            }
        });
    }
    public void initData(){
        // Platform values 1 to 4 each choose one presenter search. Any other value sends no
        // request, and the refresh spinner is not finished by this fragment. Value 4 also relabels
        // the third tab on every call.
        switch (platform){
            case 1:
                mvpPresenter.loadSearchBean(content,page,sort);
                break;
            case 2:
                mvpPresenter.loadSearchPdd(content,page,sort);
                break;
            case 3:
                mvpPresenter.loadSearchJD(content,page,sort);
                break;
            case 4:
                mvpPresenter.loadSearchVph(content,page,sort);
                ((RadioButton)mRg.findViewById(R.id.frg_search_rb3)).setText("折扣");
                break;
        }

    }

    @Override
    public void onResume() {
        // A request is made on resume only while page is 1. After loading more pages, coming back
        // keeps the longer list instead of reloading it.
        if(page==1)
            initData();
        super.onResume();
    }

    @Override
    protected SearchZheFrgPtr createPresenter() {
        return new SearchZheFrgPtr(this);
    }

    public void setContent(String content) {
        this.content = content;
        // The page is reset so the new query replaces the list. If the fragment is not resumed and
        // visible now, the next onResume sees page 1 and loads it.
        this.page = 1;
        if(isResumed() && isVisible())
        initData();
    }

    @Override
    public void loadSearchBean(SearchBean bean) {
        // Both states are finished on every response, success or not, so neither spinner stays
        // open.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
        // The list is touched only when the code matches and the inner list is non-null. Otherwise
        // the old results stay on screen.
        if (Container.HttpSuccess.equals(bean.getCode()) && bean.getData().getData() != null) {
            if (page == 1) {
                if(bean.getData().getData().size()==0)
                    ToastUtils.showToast("未搜索到内容");
                // A fresh adapter is built for each first page rather than clearing the old one.
                // The click handler reads platform when the item is clicked, not when it is bound.
                baseGoodAdapter = new BaseGoodAdapter(getContext(),bean.getData().getData()){
                    @Override
                    protected void onBindItemViewHolder(BaseGoodViewHolder holder, int position, final BaseGoodBean dataBean){
                        super.onBindItemViewHolder(holder,position,dataBean);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(platform == 4){
                                    Intent intent = new Intent(context, VphGoodsDetailActivity.class);
                                    // The item id is used when present, and the tb id is used
                                    // otherwise. Both go under the same ITEM_ID key, so the detail
                                    // screen reads one extra.
                                    if(dataBean.getItem_id()!=null){
                                        intent.putExtra(TbDetailActivity.ITEM_ID,dataBean.getItem_id());
                                    }else {
                                        intent.putExtra(TbDetailActivity.ITEM_ID,dataBean.getTb_id());
                                    }
                                    intent.putExtra(TbDetailActivity.COUPON_ID,dataBean.getCoupon_id());
                                    context.startActivity(intent);
                                }
                            }
                        });
                    }
                };
                mRecycleView.setAdapter(baseGoodAdapter);
            } else {
                // Later pages are appended to the adapter built from the most recent page-1
                // response.
                baseGoodAdapter.addItems(bean.getData().getData());
            }
        }
    }

}
