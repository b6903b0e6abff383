/*
 * Shows a category home screen. onCreate sets up the views, requests index data and categories,
 * and then calls the presenter's initBus. Index data fills four fixed shop-window images.
 * Categories build a ViewPager of fragments and a horizontal tab RecyclerView from the same list,
 * and listeners keep the two in step both ways. Pull-to-refresh and load-more are only posted as
 * JDRefreshOrLoadMore events on RxBus. The spinners stop only when a finishType event arrives
 * through loadJDRefreshLoad. Shop-window taps open JDBrandGoodsActivity with that window's page
 * and title.
 */
package com.caltevio.coupon.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPActivity;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.network.bean.JDCategoryBean;
import com.caltevio.coupon.network.bean.JDIndexBean;
import com.caltevio.coupon.presenter.JDMainAtPtr;
import com.caltevio.coupon.ui.adapter.JDIndexMainFrgAdapter;
import com.caltevio.coupon.ui.adapter.JDMainBannerRecyAdapter;
import com.caltevio.coupon.ui.view.ImageUtils;
import com.caltevio.coupon.utils.CenterLayoutManager;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.utils.ViewUtils;
import com.caltevio.coupon.utils.rxbus.JDRefreshOrLoadMore;
import com.caltevio.coupon.utils.rxbus.RxBus;
import com.caltevio.coupon.view.IJDMainView;

public class JDMainActivity extends BaseMVPActivity<JDMainAtPtr> implements IJDMainView, View.OnClickListener {
    private ViewPager mViewPager;
    private ImageView ImSearch;
    private SmartRefreshLayout smartRefreshLayout;
    private ImageView mImBack;
    private ImageView mImWindow1;
    private ImageView mImWindow2;
    private ImageView mImWindow3;
    private ImageView mImWindow4;
    private RecyclerView mrclRv;
    /**
     * Set only when loadIndex succeeds and shop_window is non-null. The four window click cases
     * read it.
     */
    private JDIndexBean jdIndexBean;
    private JDMainBannerRecyAdapter jdMainBannerRecyAdapter;
    /**
     * The same instance smooth-scrolls the tab list on both tab taps and page swipes.
     */
    private CenterLayoutManager centerLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_j_d_main);
        initView();
        initData();
        mvpPresenter.initBus();
    }


    private void initData() {
        mvpPresenter.loadIndex();
        // These are two independent requests, so loadIndex and loadCategory may be called back in
        // either order.
        mvpPresenter.loadCategory();
    }

    private void initView() {
        mViewPager = findViewById(R.id.at_jdmain_viewpager);
        ImSearch = findViewById(R.id.at_jdmain_search);
        ImSearch.setOnClickListener(this);
        smartRefreshLayout = findViewById(R.id.at_jdmain_smf);
        mImBack = findViewById(R.id.at_jdmain_imgback);
        mImBack.setOnClickListener(this);
        mrclRv = findViewById(R.id.at_jdmain_tabs_rlv_ho);
        centerLayoutManager = new CenterLayoutManager(this);
        centerLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mrclRv.setLayoutManager(centerLayoutManager);

        // Neither callback finishes the layout itself. The spinner stops only in loadJDRefreshLoad
        // when a finishType event comes back.
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                RxBus.getInstance().post(new JDRefreshOrLoadMore(JDRefreshOrLoadMore.loadMoreType));
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                RxBus.getInstance().post(new JDRefreshOrLoadMore(JDRefreshOrLoadMore.refreshType));
            }
        });

        mImWindow1 = findViewById(R.id.at_jdmain_showwindow1);
        mImWindow2 = findViewById(R.id.at_jdmain_showwindow2);
        mImWindow3 = findViewById(R.id.at_jdmain_showwindow3);
        mImWindow4 = findViewById(R.id.at_jdmain_showwindow4);

        mImWindow1.setOnClickListener(this);
        mImWindow2.setOnClickListener(this);
        mImWindow3.setOnClickListener(this);
        mImWindow4.setOnClickListener(this);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImWindow1.getLayoutParams();
        // Each window is half the screen width less 12dp, with its height scaled by 285/561. For
        // example, at width 1080 with dp2px(12) of 36, (540 - 36) / 561 * 285 ≈ 256.04, which
        // truncates to 256.
        layoutParams.height = (int) ((ViewUtils.getWidthPixels(this) / 2 - ViewUtils.dp2px(12, this)) / 561f * 285);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mImWindow2.getLayoutParams();
        layoutParams2.height = (int) ((ViewUtils.getWidthPixels(this) / 2f - ViewUtils.dp2px(12, this)) / 561f * 285);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) mImWindow3.getLayoutParams();
        layoutParams3.height = (int) ((ViewUtils.getWidthPixels(this) / 2 - ViewUtils.dp2px(12, this)) / 561f * 285);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) mImWindow4.getLayoutParams();
        layoutParams4.height = (int) ((ViewUtils.getWidthPixels(this) / 2f - ViewUtils.dp2px(12, this)) / 561f * 285);

    }


    @Override
    protected JDMainAtPtr createPresenter() {
        return new JDMainAtPtr(this);
    }

    @Override
    public void loadIndex(JDIndexBean jdIndexBean) {
        if (Container.HttpSuccess.equals(jdIndexBean.getCode())) {
            // shop_window needs at least four entries, since get(0) to get(3) are read. A shorter
            // list throws IndexOutOfBoundsException.
            if (jdIndexBean.getData().getShop_window() != null) {
                this.jdIndexBean = jdIndexBean;
                ImageUtils.setImg(this, jdIndexBean.getData().getShop_window().get(0).getCover(), mImWindow1);
                ImageUtils.setImg(this, jdIndexBean.getData().getShop_window().get(1).getCover(), mImWindow2);
                ImageUtils.setImg(this, jdIndexBean.getData().getShop_window().get(2).getCover(), mImWindow3);
                ImageUtils.setImg(this, jdIndexBean.getData().getShop_window().get(3).getCover(), mImWindow4);
            }

        } else {
            // A failed index load only toasts the message and leaves jdIndexBean as it was.
            ToastUtils.showToast(jdIndexBean.getMsg());
        }

    }

    @Override
    public void loadCategory(JDCategoryBean jdCategoryBean) {
        // A non-success category response does nothing at all, with no toast and no adapters.
        if (Container.HttpSuccess.equals(jdCategoryBean.getCode())) {
            // Both adapters take the same data list, so a tab position and a page index refer to
            // the same category.
            JDIndexMainFrgAdapter adapter = new JDIndexMainFrgAdapter(getSupportFragmentManager(), jdCategoryBean.getData());
            mViewPager.setAdapter(adapter);

            jdMainBannerRecyAdapter = new JDMainBannerRecyAdapter(jdCategoryBean.getData(), this);
            mrclRv.setAdapter(jdMainBannerRecyAdapter);


            jdMainBannerRecyAdapter.setOnItemListener(new JDMainBannerRecyAdapter.OnItemListener() {
                @Override
                public void onItemListen(int position) {
                    // setCurrentItem fires onPageSelected when the page changes. That is where the
                    // tab highlight is updated and the tab list scrolled again.
                    centerLayoutManager.smoothScrollToPosition(mrclRv, new RecyclerView.State(), position);
                    mViewPager.setCurrentItem(position);
                }
            });
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // A swipe updates the tab list here: it centres the tab and marks it selected.
                    centerLayoutManager.smoothScrollToPosition(mrclRv, new RecyclerView.State(), position);
                    jdMainBannerRecyAdapter.setSelectedItem(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public void loadJDRefreshLoad(JDRefreshOrLoadMore jdRefreshOrLoadMore) {
        // Other event types are ignored. The event does not say which action it ends, so both
        // refresh and load-more are finished.
        if (jdRefreshOrLoadMore.getType() == JDRefreshOrLoadMore.finishType) {
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.at_jdmain_imgback:
                finish();
                break;
            case R.id.at_jdmain_search:
                Intent intent = new Intent(this, SearchHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.at_jdmain_showwindow1:
                Intent intent1 = new Intent(this, JDBrandGoodsActivity.class);
                // These clicks read jdIndexBean, which is set only after a successful loadIndex
                // with a shop window, and the same four list entries; until then a tap opens nothing.
                if (jdIndexBean == null) break;
                // The window's page is passed under "elite_id" and its title under "title".
                intent1.putExtra("elite_id", jdIndexBean.getData().getShop_window().get(0).getPage());
                intent1.putExtra("title", jdIndexBean.getData().getShop_window().get(0).getTitle());
                startActivity(intent1);
                break;
            case R.id.at_jdmain_showwindow2:
                Intent intent2 = new Intent(this, JDBrandGoodsActivity.class);
                if (jdIndexBean == null) break;
                intent2.putExtra("elite_id", jdIndexBean.getData().getShop_window().get(1).getPage());
                intent2.putExtra("title", jdIndexBean.getData().getShop_window().get(1).getTitle());
                startActivity(intent2);
                break;
            case R.id.at_jdmain_showwindow3:
                Intent intent3 = new Intent(this, JDBrandGoodsActivity.class);
                if (jdIndexBean == null) break;
                intent3.putExtra("elite_id", jdIndexBean.getData().getShop_window().get(2).getPage());
                intent3.putExtra("title", jdIndexBean.getData().getShop_window().get(2).getTitle());
                startActivity(intent3);
                break;
            case R.id.at_jdmain_showwindow4:
                Intent intent4 = new Intent(this, JDBrandGoodsActivity.class);
                if (jdIndexBean == null) break;
                intent4.putExtra("elite_id", jdIndexBean.getData().getShop_window().get(3).getPage());
                intent4.putExtra("title", jdIndexBean.getData().getShop_window().get(3).getTitle());
                startActivity(intent4);
                break;
        }
    }
}
