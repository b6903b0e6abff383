/*
 * Reads the device IMEI through TelephonyManager, mapping each failure it handles to an empty
 * string so callers never get null.
 */
package com.caltevio.coupon.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfoUtils {

    /**
     * 设备 IMEI（Android 10 以下可用）。Returns "" when there is no phone service or READ_PHONE_STATE is
     * not granted.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // Without READ_PHONE_STATE, getDeviceId throws SecurityException, caught below; it may
            // also return null.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
