/*
 * Shows paged search results for one keyword on one of four platforms, and lets the user change
 * the sort order and switch between a list and a grid. The keyword and platform come from the
 * fragment arguments. initData passes content, page and sort to the presenter search for that
 * platform, and loadSearchBean handles the result. A refresh, a sort change or setContent resets
 * page to 1, while load-more raises it. Page 1 rebuilds both adapters and later pages append to
 * them. The listeners and the result handler share the page, sort and mImSelcected fields.
 */
package com.caltevio.coupon.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.caltevio.coupon.pdd.ui.activity.PddGoodsDetailActivity;
import com.caltevio.coupon.presenter.SearchZheFrgPtr;
import com.caltevio.coupon.ui.activity.JDGoodsDetailActivity;
import com.caltevio.coupon.ui.activity.TbDetailActivity;
import com.caltevio.coupon.ui.adapter.BaseGoodAdapter;
import com.caltevio.coupon.ui.adapter.GoodsAtAdapter;
import com.caltevio.coupon.ui.view.BaseGoodViewHolder;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.view.ISearchZheView;
import com.caltevio.coupon.vph.ui.activity.VphGoodsDetailActivity;

import java.util.ArrayList;

import me.leefeng.promptlibrary.PromptDialog;

public class SearchZheFragment extends BaseMVPFragment<SearchZheFrgPtr> implements ISearchZheView {

    /**
     * Page number sent with every request, starting at 1. It goes back to 1 to start over and is
     * raised by one for each load-more.
     */
    private int page=1;
    private GoodsAtAdapter goodsAtAdapter;
    private BaseGoodAdapter baseGoodAdapter;
    private RecyclerView mRecycleView;
    private String content;
    private SmartRefreshLayout smartRefreshLayout;
    private RadioGroup mRg;
    private RadioButton mRb2;
    private CheckBox mCkListDoule;
    /**
     * Drawable id now shown on the second sort button, which decides whether the next click picks
     * sort 1 or 2. It starts at 0, which matches neither selected id, so the first click gives
     * sort 1.
     */
    private int mImSelcected;
    /**
     * Sort code sent to the presenter: 0 from the first button, 1 or 2 from alternate clicks on
     * the second, and 3 from the third (4 on platform 4).
     */
    private int sort=0;
    /**
     * Chooses both the presenter call in initData and the detail screen opened on an item click.
     * Values 1 to 4 are handled, and any other value loads nothing.
     */
    private int platform;
    private PromptDialog promptDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.frg_search_zhe, container, false);
        // initView has to run before initData because the platform 4 branch of initData reads mRg.
        initView(inflate);
        initData();
        return inflate;
    }

    private void initView(View inflate) {
        // Arguments are read only while content is still unset, so a keyword given through
        // setContent is kept when the view is created again.
        if(content==null){
            content = getArguments().getString("content");
            platform=getArguments().getInt("platform");
        }
        smartRefreshLayout = inflate.findViewById(R.id.frg_searchzhe_smf);
        mRecycleView = inflate.findViewById(R.id.frg_searchzhe_rl);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        // 各类监听
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is raised before the request, so the result handler sees a page above 1 and
                // appends instead of replacing.
                page++;
                initData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page=1;
                initData();
            }
        });

        mRg = inflate.findViewById(R.id.frg_search_rg);
        mRb2 = inflate.findViewById(R.id.frg_search_rb2);
        mCkListDoule = inflate.findViewById(R.id.frg_search_cklistdouble);
        ((RadioButton) mRg.getChildAt(0)).setChecked(true);
        // 切换排序方式，并重置第二个按钮的图标
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every check change clears the second button's icon and resets mImSelcected, so
                // coming back to that button always starts again at sort 1. The second button has
                // no case here because its click listener sets its sort. A CompoundButton toggles
                // before it calls the click listener, so that listener runs after this one.
                setRb2DrawRight(R.drawable.layer_goods_list_noselect);
                mImSelcected=R.drawable.layer_goods_list_noselect;
                switch (checkedId){
                    case R.id.frg_search_rb1:
                        sort=0;
                        // autoRefresh shows the header and fires onRefresh, which resets page to 1
                        // and loads again with the new sort.
                        smartRefreshLayout.autoRefresh();
                        break;
                    case R.id.frg_search_rb3:
                        sort=3;
                        if(platform==4){
                            sort=4;
                        }
                        smartRefreshLayout.autoRefresh();
                        break;
                }
            }
        });
        // 每次点击在排序 1 和 2 之间切换
        mRb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: mImSelcected is 0, which is not selected1, so sort becomes 1. The next
                // click sees selected1 and gives sort 2, and the click after that gives sort 1
                // again.
                if(mImSelcected!=R.drawable.layer_goods_list_selected1){
                    setRb2DrawRight(R.drawable.layer_goods_list_selected1);
                    mImSelcected=R.drawable.layer_goods_list_selected1;
                    sort=1;
                    smartRefreshLayout.autoRefresh();
                }else{
                    setRb2DrawRight(R.drawable.layer_goods_list_selected2);
                    mImSelcected=R.drawable.layer_goods_list_selected2;
                    sort=2;
                    smartRefreshLayout.autoRefresh();
                }
            }
        });
        // 切换样式
        mCkListDoule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the adapter and the layout manager change. Both adapters already hold the
                // loaded items, so nothing is reloaded. Before the first result, both adapters are
                // still null.
                if(isChecked){
                    mRecycleView.setAdapter(goodsAtAdapter);
                    GridLayoutManager gl = new GridLayoutManager(getContext(),2);
                    mRecycleView.setLayoutManager(gl);

                }else{
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    mRecycleView.setLayoutManager(linearLayoutManager);
                    mRecycleView.setAdapter(baseGoodAdapter);
                }
            }
        });
    }

    public  void initData(){
        // Each platform maps to its own presenter search. Platform 4 also relabels the third sort
        // button, which on that platform sends sort 4.
        switch (platform){
            case  1:
                mvpPresenter.loadSearchBean(content,page,sort);
                break;
            case  2:
                mvpPresenter.loadSearchJD(content,page,sort);
                break;
            case  3:
                mvpPresenter.loadSearchPdd(content,page,sort);
                break;
            case  4:
                mvpPresenter.loadSearchVph(content,page,sort);
                RadioButton rb3 = mRg.findViewById(R.id.frg_search_rb3);
                rb3.setText("折扣");
                break;
        }
    }

    /**
     * Starts a new search for another keyword. It loads at once only while the fragment is resumed
     * and visible. Otherwise page stays at 1, so onResume does the load.
     */
    public void setContent(String content) {
        this.content = content;
        page=1;
        if(isResumed()&& isVisible()) {
            initData();
        }
    }


    /**
     * setCompoundDrawables draws the drawable within its own bounds, which start out empty. The
     * bounds are therefore set to its minimum size first, or the icon would have no size.
     */
    private void setRb2DrawRight(int resourceId){
        Resources resources = getResources();
        Drawable drawable = resources.getDrawable(resourceId);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        mRb2.setCompoundDrawables(null,null,drawable,null);
    }

    @Override
    public void onResume() {
        // The load on resume happens only while no later page has been loaded. A fragment that has
        // paged past 1 keeps its list instead of falling back to page 1.
        if(page==1){
            initData();
        }
        super.onResume();

    }

    @Override
    protected SearchZheFrgPtr createPresenter() {
        return new SearchZheFrgPtr(this);
    }
    @Override
    public void loadSearchBean(SearchBean bean) {
        // Both indicators stop before any check, so they end even when the code is not a success
        // or the list is null.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
        if (Container.HttpSuccess.equals(bean.getCode())){
            if(bean.getData().getData()!=null){
                // Page 1 replaces both adapters with new ones built from this result. Later pages
                // append the same items to both, which keeps the list and grid views in step.
                if(page==1){
                    if(bean.getData().getData().size()==0){
                        // The empty-result toast shows only when the fragment is resumed, not
                        // hidden and visible to the user, so a fragment in the background stays
                        // silent.
                        if(isResumed()&&!isHidden()&&getUserVisibleHint()){
                            ToastUtils.showToast("未搜索到内容");
                        }
                    }
                    baseGoodAdapter = new BaseGoodAdapter(getContext(),bean.getData().getData()){
                        @Override
                        protected void onBindItemViewHolder(BaseGoodViewHolder holder, int position, BaseGoodBean dataBean) {
                            super.onBindItemViewHolder(holder, position, dataBean);
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each platform opens its own detail screen with the same
                                    // extras, all under TbDetailActivity's key names: item_id if
                                    // it is set, otherwise tb_id, plus coupon_id.
                                    switch (platform){
                                        case 1:
                                            Intent intent = new  Intent(context, TbDetailActivity.class);
                                            if (dataBean.getItem_id()!=null){
                                                intent.putExtra(TbDetailActivity.ITEM_ID,dataBean.getItem_id());
                                            }else{
                                                intent.putExtra(TbDetailActivity.ITEM_ID,dataBean.getTb_id());
                                            }
                                            intent.putExtra(TbDetailActivity.COUPON_ID,dataBean.getCoupon_id());
                                            context.startActivity(intent);
                                            break;
                                        case 2:
                                            intent = new  Intent(context, JDGoodsDetailActivity.class);
                                            if (dataBean.getItem_id()!=null){
                                                intent.putExtra(TbDetailActivity.ITEM_ID,dataBean.getItem_id());
                                            }else{
                                                intent.putExtra(TbDetailActivity.ITEM_ID,dataBean.getTb_id());
                                            }
                                            intent.putExtra(TbDetailActivity.COUPON_ID,dataBean.getCoupon_id());
                                            context.startActivity(intent);
                                            break;
                                        case 3:
                                            intent = new  Intent(context, PddGoodsDetailActivity.class);
                                            if (dataBean.getItem_id()!=null){
                                                intent.putExtra(TbDetailActivity.ITEM_ID,dataBean.getItem_id());
                                            }else{
                                                intent.putExtra(TbDetailActivity.ITEM_ID,dataBean.getTb_id());
                                            }
                                            intent.putExtra(TbDetailActivity.COUPON_ID,dataBean.getCoupon_id());
                                            context.startActivity(intent);
                                            break;
                                        case 4:
                                            intent = new  Intent(context, VphGoodsDetailActivity.class);
                                            if (dataBean.getItem_id()!=null){
                                                intent.putExtra(TbDetailActivity.ITEM_ID,dataBean.getItem_id());
                                            }else{
                                                intent.putExtra(TbDetailActivity.ITEM_ID,dataBean.getTb_id());
                                            }
                                            intent.putExtra(TbDetailActivity.COUPON_ID,dataBean.getCoupon_id());
                                            context.startActivity(intent);
                                            break;
                                    }

                                }
                            });
                        }
                    };
                    // The grid adapter gets its own copy of the list, so the two adapters do not
                    // share one list object.
                    goodsAtAdapter = new GoodsAtAdapter(getContext(),new ArrayList<>(bean.getData().getData()));
                    // The checkbox state at the time of loading decides which adapter is shown.
                    if(mCkListDoule.isChecked()){
                        mRecycleView.setAdapter(goodsAtAdapter);
                    }else{
                        mRecycleView.setAdapter(baseGoodAdapter);
                    }

                }else{
                    baseGoodAdapter.addItems(bean.getData().getData());
                    goodsAtAdapter.addMore(bean.getData().getData());
                }


            }
        }
    }
}
