/*
 * Checks whether the app may post notifications. If it may not, shows a dialog that offers the
 * system settings page built by getSettingIntent. The caller's onNext runs on every path: at once,
 * after 去开启, or after 取消.
 */
package com.caltevio.coupon.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * 通知权限：未开启时提示用户去系统设置开启。
 */
public class NotificationUtil {

    /**
     * Single-method callback for the step that follows the permission check.
     */
    public interface OnNextLitener {
        void onNext();
    }

    /**
     * With notifications on, calls onNext at once. Otherwise asks (context must be an Activity) whether to
     * open the app's notification settings, and calls onNext after either answer.
     */
    public static void OpenNotificationSetting(final Context context, final OnNextLitener onNextLitener) {
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            onNextLitener.onNext();
            return;
        }
        // setCancelable(false) keeps back presses and outside taps from closing the dialog, so it
        // is left only through one of the two buttons.
        new AlertDialog.Builder(context)
                .setTitle("通知权限未开启")
                .setMessage("开启通知，及时收到优惠消息")
                .setCancelable(false)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onNext runs right after the settings screen is started, not when the
                        // user comes back from it.
                        context.startActivity(getSettingIntent(context));
                        onNextLitener.onNext();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onNextLitener.onNext();
                    }
                })
                .show();
    }

    /**
     * Android 8.0+ has a per-app notification settings page keyed by package name; older versions
     * get the app details page, addressed by a package: URI.
     */
    private static Intent getSettingIntent(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        return intent;
    }
}
