/*
 * Shows short, centred toasts through one shared Toast built on the application context, changing
 * its text on later calls instead of creating a new one.
 */
package com.caltevio.coupon.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.caltevio.coupon.CouponApp;

public class ToastUtils {

    private static Toast mToast;

    public static void showToast(CharSequence msg) {
        if (mToast == null) {
            mToast = Toast.makeText(CouponApp.getInstance(), msg, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }
}
