// Stand-in for the MSA device-id (mdid) SDK, which no registry serves: the id request utils.MiitHelper makes.
// No device-id service exists here: the device's own ANDROID_ID stands for its OAID, and a device without one
// answers "not supported" with no ids.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {

    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.OnSupport(!TextUtils.isEmpty(id), TextUtils.isEmpty(id) ? null : () -> id);
    }
}
