/*
 * Shows a two-column grid of goods for one category whose id comes from the fragment arguments,
 * and reloads it when a sort tab is chosen or a shared refresh or load-more event arrives. The
 * view builders and listeners only change page and sort and then ask the presenter; results come
 * back through loadGoodsByCat. That method posts a finish event over RxBus and either replaces the
 * list or appends to it. Page, sort and category live in fields read by every request, so each
 * must be set before loadGoodsByCat is called on the presenter.
 */
package com.caltevio.coupon.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPFragment;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.network.bean.JDGoodsByCatBean;
import com.caltevio.coupon.presenter.JDIndexMainFrgPtr;
import com.caltevio.coupon.ui.adapter.JDIndexMainAdapter;
import com.caltevio.coupon.utils.rxbus.JDRefreshOrLoadMore;
import com.caltevio.coupon.utils.rxbus.RxBus;
import com.caltevio.coupon.view.IJDIndexMainFrgView;

import java.util.ArrayList;

public class JDIndexMainFragment extends BaseMVPFragment<JDIndexMainFrgPtr> implements IJDIndexMainFrgView, View.OnClickListener {
    private ImageView mIm2;
    private RadioButton mRb2;
    /**
     * Holds the drawable id of the current price arrow, or 0 before the first price click. The rb2
     * listener switches on it to choose the next arrow and sort.
     */
    private int mImSelcected;
    private RecyclerView mRecycleView;
    private String cat_id;
    /**
     * Sort code passed to the presenter as is: "0" for the first tab, "3" for the third, and "1"
     * or "2" alternating on price clicks.
     */
    private String sort="0";
    private JDIndexMainAdapter jdIndexMainAdapter;
    /**
     * One-based page number. Page 1 makes the next response replace the list, and higher pages
     * append to it.
     */
    private int page=1;
    private RadioGroup radioGroup;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_jd_index_main, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once per fragment, as the pager makes a far page's view again but keeps its fragment.
        // Refresh/load-more events come back through loadRefreshOrLoadMore, which asks only once
        // resumed, when initData has set the category.
        mvpPresenter.initBus();
    }

    private void initData() {
        // Needs arguments holding "cat_id". With no arguments bundle, this throws before any
        // request.
        // Each new view starts from page 1 and the sort of its checked first tab.
        cat_id = getArguments().getString("cat_id");
        page = 1;
        sort = "0";
        mImSelcected = 0;
        mvpPresenter.loadGoodsByCat(cat_id,page,sort);
    }

    private void initView(View view) {
        mIm2 = view.findViewById(R.id.frg_jdindex_im2);
        mRb2 = view.findViewById(R.id.frg_jdindex_rb2);
        radioGroup = view.findViewById(R.id.frg_jdindex_rg);
        ((RadioButton)radioGroup.getChildAt(0)).setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the arrow image is reset here, not mImSelcected. A later price click goes
                // on from the last price order rather than starting again at "1".
                mIm2.setImageResource(R.drawable.layer_goods_list_noselect);
                // rb2 has no load here: its own click listener sets its sort and loads, as in
                // FindTopNavFragment and SearchZheFragment.
                switch (checkedId){
                    case R.id.frg_jdindex_rb1:
                        sort = "0";
                        page = 1;
                        break;
                    case R.id.frg_jdindex_rb3:
                        page = 1;
                        sort="3";
                        break;
                    default:
                        return;
                }
                mvpPresenter.loadGoodsByCat(cat_id,page,sort);
            }
        });
        mRecycleView = view.findViewById(R.id.frg_jdindex_rl);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        mRecycleView.setLayoutManager(manager);
        jdIndexMainAdapter = new JDIndexMainAdapter(new ArrayList<>(),getContext());
        mRecycleView.setAdapter(jdIndexMainAdapter);
        // Price sort toggles between ascending and descending on each click
        mRb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page=1;
                // Traced from a fresh view: 0 falls to default, which gives selected1 and sort
                // "1". The next click gives selected2 and "2", and the one after gives selected1
                // and "1" again.
                switch (mImSelcected){
                    case R.drawable.layer_goods_list_noselect:
                        mIm2.setImageResource(R.drawable.layer_goods_list_selected1);
                        mImSelcected = R.drawable.layer_goods_list_selected1;
                        sort="1";
                        break;
                    case R.drawable.layer_goods_list_selected1:
                        mIm2.setImageResource(R.drawable.layer_goods_list_selected2);
                        mImSelcected = R.drawable.layer_goods_list_selected2;
                        sort="2";
                        break;
                    case R.drawable.layer_goods_list_selected2:
                        mIm2.setImageResource(R.drawable.layer_goods_list_selected1);
                        mImSelcected = R.drawable.layer_goods_list_selected1;
                        sort="1";
                        break;
                    default:
                        mIm2.setImageResource(R.drawable.layer_goods_list_selected1);
                        mImSelcected = R.drawable.layer_goods_list_selected1;
                        sort="1";
                        break;
                }
                mvpPresenter.loadGoodsByCat(cat_id,page,sort);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected JDIndexMainFrgPtr createPresenter() {
        return new JDIndexMainFrgPtr(this);
    }

    @Override
    public void loadGoodsByCat(JDGoodsByCatBean bean) {
        // The event is posted before the code is checked, so whatever waits for a finish is
        // released on failure as well as on success.
        RxBus.getInstance().post(new JDRefreshOrLoadMore(JDRefreshOrLoadMore.finishType));
        if(Container.HttpSuccess.equals(bean.getCode())){
            // On page 1 the list is cleared first, even when the data is null. On later pages
            // items are only appended. A response that is not a success leaves the list unchanged.
            if(page==1)
            jdIndexMainAdapter.clearAllData();
            if(bean.getData()!=null)
            jdIndexMainAdapter.addMore(bean.getData());
        }
    }

    @Override
    public void loadRefreshOrLoadMore(JDRefreshOrLoadMore event) {
        // The event reaches every subscribed instance. isResumed limits the page change and the
        // request to the fragment on screen.
        if(event.getType()==JDRefreshOrLoadMore.refreshType){
            if(isResumed()){
                page=1;
                mvpPresenter.loadGoodsByCat(cat_id,page,sort);
            }
        }else if(event.getType()==JDRefreshOrLoadMore.loadMoreType){
            if(isResumed()){
                // The page moves on before the request. For example, page 2 becomes 3, and that
                // value stays even if the request fails.
                page++;
                mvpPresenter.loadGoodsByCat(cat_id,page,sort);
            }
        }
    }
}
