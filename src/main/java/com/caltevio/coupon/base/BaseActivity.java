/*
 * Base activity that, on Lollipop and later, makes the status bar transparent and lets content lay
 * out beneath it. While addStatus is true, it wraps every content view in a vertical LinearLayout
 * whose first child is a spacer as tall as the status bar. Subclasses that want their content
 * under the bar set addStatus to false before calling setContentView.
 */
package com.caltevio.coupon.base;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.caltevio.coupon.R;
import com.caltevio.coupon.utils.StatusBarUtil;
import com.caltevio.coupon.utils.ViewUtils;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * 是否添加statusbar 的高度
     */
    protected boolean addStatus = true;

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        View decorView = getWindow().getDecorView();
        // The window flags are applied before super.onCreate so they are in place before any
        // content view is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(View view) {
        // addStatus is read on each call, so changing it afterwards does not rewrap content that
        // was already set.
        if (addStatus) {
            super.setContentView(setStatusBarHeightColor(R.drawable.shape_default_bg, view));
        } else {
            super.setContentView(view);
        }

    }

    @Override
    public void setContentView(int layoutResID) {
        if (addStatus) {
            // Inflated without a parent, so the root's layout_ attributes are ignored; it fills the
            // space below the status bar view.
            super.setContentView(setStatusBarHeightColor(R.drawable.shape_default_bg, LayoutInflater.from(this).inflate(layoutResID, null)));
        } else {
            super.setContentView(layoutResID);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 在activity 的view 上方加一个statusbar 高度的view
     */
    private View setStatusBarHeightColor(int id, View view) {
        // The spacer gets the given drawable as its background and a fixed height from
        // ViewUtils.getStatusBarHeight; the wrapper is returned for the caller to pass to
        // setContentView.
        int statusBarHeight = ViewUtils.getStatusBarHeight(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        View statusView = new View(this);
        statusView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        statusView.setBackgroundResource(id);
        linearLayout.addView(statusView);
        // Both setContentView overloads use these full-size params, which replace any params the
        // passed view carried.
        linearLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return linearLayout;
    }

    /**
     * 设置statusbar字体颜色
     */
    public void setStatusBarTextColor(boolean lightMode) {
        StatusBarUtil.setLightStatusBar(this, lightMode, true);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
