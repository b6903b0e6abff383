/*
 * Reads the app's versionName from its own PackageInfo, and returns an empty string if the package
 * manager cannot find the package.
 */
package com.caltevio.coupon.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    /**
     * 当前应用的版本名（manifest versionName）。
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
