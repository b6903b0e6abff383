/*
 * Shows a goods description web page inside a pull-to-refresh layout. The page URL comes from the
 * TbGoodDetailBean stored under the "data" argument and is loaded once, when the view is created.
 * A pull-down ends at once and is passed to the listener set by the host. The host fragment here
 * uses it to switch back to the goods view.
 */
package com.caltevio.coupon.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPFragment;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.network.bean.TbGoodDetailBean;
import com.caltevio.coupon.utils.SpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 淘宝商品详情加载WebViewFrg
 */
public class TbGoodDetailWebViewFragment extends BaseMVPFragment implements View.OnClickListener {

    private WebView mWebView;
    private OnRefreshListener onRefreshListener;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * The listener is read when a pull happens. If none is set, the pull just ends.
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  inflate = inflater.inflate(R.layout.frg_detail_webview, container, false);
        initView(inflate);
        // initView has to run first because loadGoodDetail uses mWebView.
        initData();
        return inflate;
    }

    private void initData() {
        // Precondition: the arguments must hold a TbGoodDetailBean under "data", since
        // loadGoodDetail reads the URL from it straight away.
        loadGoodDetail(getArguments().getParcelable("data"));
    }


    public void initView(View inflate) {
        mWebView = inflate.findViewById(R.id.frg_detail_webView_web);
        smartRefreshLayout = inflate.findViewById(R.id.frg_detail_webView_SmartRefreshLayout);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (onRefreshListener!=null){
                    // The refresh finishes at once in both branches because nothing here is
                    // reloaded. The pull only serves as a signal for the listener.
                    smartRefreshLayout.finishRefresh();
                    onRefreshListener.onRefresh(refreshLayout);
                }else{
                    smartRefreshLayout.finishRefresh();
                }
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // A wide viewport together with overview mode fits the page to the screen width. A fixed
        // text zoom of 100 keeps the page's font size apart from the system font setting.
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Pinch zoom is enabled, while the on-screen zoom buttons stay hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextZoom(100);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    public void loadGoodDetail(TbGoodDetailBean detailBean){
        // loadUrl sends this map as extra HTTP request headers. When the map stays empty, no extra
        // header goes out.
        Map<String, String> mapData = new HashMap<>();
        String url = detailBean.getData().getGoods_info().getTb_desc_page();
        // The token goes only to the app's own server, not to a page on another host.
        if (url != null && url.startsWith(Container.serverUrl))
            mapData.put("tokenid", SpUtil.getString(getContext(),SpUtil.tokenId));
        mWebView.loadUrl(url,mapData);
    }
}
