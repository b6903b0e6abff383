/*
 * Shows a paged list of withdrawal records, filtered by one of four status tabs. The presenter
 * request withdrawTk(status, page) is sent on first load, pull-to-refresh, load-more, tab change
 * and results for request codes 1001 and 1002. The answer comes back through the view callback
 * withdrawTk(TKTixianBean). status and page are shared by these paths: refresh and tab changes
 * reset page to 1, and load-more raises it. The callback then uses page to choose between
 * replacing the adapter and appending to it.
 */
package com.caltevio.coupon.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPActivity;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.network.bean.TKTixianBean;
import com.caltevio.coupon.presenter.WithDrawListAtPtr;
import com.caltevio.coupon.ui.adapter.WithDrawListAtAdapter;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.view.IWithDrawListAtView;

public class WithdrawListActivity extends BaseMVPActivity<WithDrawListAtPtr> implements IWithDrawListAtView, View.OnClickListener {

    private RadioGroup mRg;
    private RecyclerView mRecyclerView;
    private ImageView mImBack;
    private WithDrawListAtAdapter withDrawListAtAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Tab index 0 to 3, set from radio buttons rb1 to rb4; page is 1-based.
     */
    private int  status = 0;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_list);
        initView();
        initData();

    }

    private void initData() {
        mvpPresenter.withdrawTk(status ,page);
    }

    private void initView() {
        mRg = findViewById(R.id.at_withdrawList_rg);
        mRecyclerView = findViewById(R.id.at_withdrawList_recyclerView);
        mImBack = findViewById(R.id.at_withdrawList_imgback);
        mImBack.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        smartRefreshLayout = findViewById(R.id.at_withdrawList_srf);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                initData();
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page goes up before the request; if the request fails, the callback lowers it
                // again, so the next load-more asks for the same page.
                page++;
                initData();
            }
        });

        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab stores its status and restarts at page 1, so the callback builds a
                // fresh adapter; any other id is ignored.
                switch (checkedId) {
                    default:
                        break;
                    case R.id.at_withdrawList_rb1:
                        status = 0;
                        page = 1;
                        mvpPresenter.withdrawTk(0,page);
                        break;
                    case R.id.at_withdrawList_rb2:
                        status = 1;
                        page = 1;
                        mvpPresenter.withdrawTk(1,page);
                        break;
                    case R.id.at_withdrawList_rb3:
                        status = 2;
                        page = 1;
                        mvpPresenter.withdrawTk(2,page);
                        break;

                    case R.id.at_withdrawList_rb4:
                        status = 3;
                        page = 1;
                        mvpPresenter.withdrawTk(3,page);
                        break;

                }
            }
        });
    }

    @Override
    protected WithDrawListAtPtr createPresenter() {
        return new WithDrawListAtPtr(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.at_withdrawList_imgback) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1001 and 1002 reload the first page of the current tab, whatever the
        // result code.
        if (requestCode == 1002||requestCode == 1001){
            page = 1;
            mvpPresenter.withdrawTk(status,page);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void withdrawTk(TKTixianBean tkTixianBean) {
        // Both are stopped on every response, so whichever spinner started the request goes away,
        // even when the request failed.
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.finishRefresh();

        if (Container.HttpSuccess.equals(tkTixianBean.code)) {
            if (tkTixianBean.getData() != null && !"".equals(tkTixianBean.getData())) {
                // Page 1, or a missing adapter, builds a new adapter that replaces the list; later
                // pages are appended with addMore. Example: a refresh after page 3 sets page to 1
                // and rebuilds. Null data on success leaves the list as it is.
                if (page == 1 || withDrawListAtAdapter == null) {
                    withDrawListAtAdapter = new WithDrawListAtAdapter(tkTixianBean.getData(), this,
                            new WithDrawListAtAdapter.OnClickItemListner() {
                                @Override
                                public void clickItem(TKTixianBean.DataBean dataBean) {

                                }
                            });

                    mRecyclerView.setAdapter(withDrawListAtAdapter);
                } else {
                    withDrawListAtAdapter.addMore(tkTixianBean.getData());
                }
            }
        } else {
            // A failed load of page 3 leaves page at 2; page 1 is never lowered below 1.
            if (page > 1) page--;
            ToastUtils.showToast(tkTixianBean.msg);
        }
    }





}
