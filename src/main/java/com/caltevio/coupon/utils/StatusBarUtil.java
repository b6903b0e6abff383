package com.caltevio.coupon.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtil {

    /**
     * 设置状态栏文字颜色：lightMode 为 true 时是浅色状态栏上的深色文字/图标（Android 6.0+）。
     *
     * @param keepFlags true keeps the system UI flags already set (BaseActivity's LAYOUT_FULLSCREEN |
     *                  LAYOUT_STABLE) and only adds or removes the light-status-bar flag; false starts from 0.
     */
    public static void setLightStatusBar(Activity activity, boolean lightMode, boolean keepFlags) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = keepFlags ? decorView.getSystemUiVisibility() : 0;
        if (lightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
