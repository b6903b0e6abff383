/*
 * Horizontally scrolling strip of tab items built from a list of index tab beans. initView puts a
 * single LinearLayout inside the scroll view, and setData replaces its children with one inflated
 * item per bean showing an icon and a name. Each item is one fifth of the screen width, so more
 * than five items scroll, and a tap passes the bean's page to ToSelectActivity.toChangedActivity.
 * Scroll changes are forwarded to an optional listener.
 */
package com.caltevio.coupon.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevio.coupon.R;
import com.caltevio.coupon.network.bean.IndexBean;
import com.caltevio.coupon.utils.ToSelectActivity;
import com.caltevio.coupon.utils.ViewUtils;

import java.util.List;

public class IndexTabLayout extends HorizontalScrollView {

    private LinearLayout mllRoot;

    public interface ScrollViewListener {

        void onScrollChanged(HorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener = null;

    public void setScrollViewListener(ScrollViewListener l) {
        scrollViewListener = l;
    }

    public IndexTabLayout(Context context) {
        super(context);
        initView();
    }

    public IndexTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IndexTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // A HorizontalScrollView may hold only one direct child, so existing children are cleared
        // before the LinearLayout is added.
        removeAllViews();
        setHorizontalScrollBarEnabled(false);
        mllRoot = new LinearLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mllRoot.setLayoutParams(layoutParams);
        addView(mllRoot);
    }

    /**
     * Returns the inner row's width, which is 0 before the first layout pass as well as when the
     * row is missing.
     */
    public int getwindth() {
        if (mllRoot != null) {
            return mllRoot.getWidth();
        }
        return 0;
    }

    public void setData(List<IndexBean.DataBeanX.IndexTabBean> indexTabBeanList) {
        // Clearing first makes repeated calls replace the tabs instead of appending to them.
        mllRoot.removeAllViews();
        for (int i = 0; i < indexTabBeanList.size(); i++) {
            IndexBean.DataBeanX.IndexTabBean indexTabBean = indexTabBeanList.get(i);
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_guesslike_banner_tab, null);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Example: on a 1080-pixel-wide screen each tab is 216 pixels, so six tabs make a
            // 1296-pixel row that scrolls.
            params.width = ViewUtils.getWidthPixels(getContext()) / 5;
            itemView.setLayoutParams(params);
            ImageView imageView = itemView.findViewById(R.id.item_find_banner_tab_im1);
            TextView textView = itemView.findViewById(R.id.item_find_banner_tab_tv1);
            ImageUtils.setImg(itemView.getContext(), indexTabBean.getIcon(), imageView);
            textView.setText(indexTabBean.getName());
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own bean, so a tap opens the page of the tab that
                    // was touched.
                    ToSelectActivity.toChangedActivity(itemView.getContext(), indexTabBean.getPage());
                }
            });
            mllRoot.addView(itemView);
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // The listener is optional; without one only the default scroll handling runs.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
