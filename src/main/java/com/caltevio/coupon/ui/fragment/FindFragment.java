/*
 * Builds a tabbed screen: a horizontal RecyclerView strip of navigation items above a ViewPager of
 * child fragments. Both are fed from the same TopNavBean list, so position n in one matches
 * position n in the other. onCreateView binds the views and asks the presenter for the navigation
 * data, which comes back through loadTopNav. Selection is kept in step both ways: swiping a page
 * highlights and scrolls to the matching item, and tapping an item switches the page. The search
 * bar opens SearchHistoryActivity.
 */
package com.caltevio.coupon.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPFragment;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.network.bean.TopNavBean;
import com.caltevio.coupon.presenter.FindFrgPtr;
import com.caltevio.coupon.presenter.IFindFrgView;
import com.caltevio.coupon.ui.activity.SearchHistoryActivity;
import com.caltevio.coupon.ui.adapter.FindTopNavFrgAdapter;
import com.caltevio.coupon.ui.adapter.FindTopNaviAdapter;
import com.caltevio.coupon.utils.CenterLayoutManager;
import com.caltevio.coupon.utils.rxbus.RBLoginBean;

public class FindFragment extends BaseMVPFragment<FindFrgPtr> implements IFindFrgView, View.OnClickListener {


    private RecyclerView mRecycleView;
    private FindTopNaviAdapter findTopNaviAdapter;
    private ViewPager mViewPager;
    private CenterLayoutManager centerLayoutManager;
    private LinearLayout mllSearch;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.frg_find,container, false);
        initView(inflate);
        initListener();
        // The request is made only after initView has set up the views that loadTopNav fills in.
        mvpPresenter.loadTopNav();
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initListener() {
    }

    private void initView(View inflate) {
        mRecycleView = inflate.findViewById(R.id.frg_find_recyclerView);
        mViewPager = inflate.findViewById(R.id.frg_find_viewpager);
        mllSearch = inflate.findViewById(R.id.frg_find_search_ll);
        mllSearch.setOnClickListener(this);
        centerLayoutManager = new CenterLayoutManager(getContext());
        centerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycleView.setLayoutManager(centerLayoutManager);
        mvpPresenter.initBus();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // findTopNaviAdapter is assigned in loadTopNav before the pager gets its adapter,
                // so it already exists by the time any page can be selected.
                findTopNaviAdapter.setSelected(position);
                // Scrolls the strip to the item at the same position as the new page, passing a
                // fresh RecyclerView.State each time.
                centerLayoutManager.smoothScrollToPosition(mRecycleView, new RecyclerView.State(), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected FindFrgPtr createPresenter() {
        return new FindFrgPtr(this);
    }

    @Override
    public void loadTopNav(TopNavBean topNavBean) {
        // Only a code equal to Container.HttpSuccess builds the adapters. Any other result leaves
        // both the strip and the pager without an adapter.
        if (Container.HttpSuccess.equals(topNavBean.getCode())) {
            findTopNaviAdapter = new FindTopNaviAdapter(topNavBean.getData(),getContext());
            findTopNaviAdapter.setOnItemListener(new FindTopNaviAdapter.OnItemListener() {
                @Override
                public void onItemListen(int poisition) {
                    // Changing the pager item also fires onPageSelected when the page actually
                    // changes. The selection and scroll therefore run again with the same position
                    // and end in the same state.
                    mViewPager.setCurrentItem(poisition);
                    findTopNaviAdapter.setSelected(poisition);
                    centerLayoutManager.smoothScrollToPosition(mRecycleView, new RecyclerView.State(), poisition);
                }
            });
            mRecycleView.setAdapter(findTopNaviAdapter);
            // Uses the child fragment manager, so the page fragments belong to this fragment
            // rather than to the activity.
            FindTopNavFrgAdapter adapter = new FindTopNavFrgAdapter(getChildFragmentManager(),topNavBean.getData());
            mViewPager.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void receviceNotify(RBLoginBean bean) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frg_find_search_ll:
                // Opens the search history screen, started from the host activity.
                Intent intent = new Intent(getContext(),SearchHistoryActivity.class);
                getActivity().startActivity(intent);
                break;
            default:break;
        }
    }
}
