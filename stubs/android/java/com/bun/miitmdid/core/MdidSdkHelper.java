// Stand-in for the MSA device-id (mdid) SDK, which no registry serves: the id request utils.MiitHelper makes.
// No device-id service exists here, so every request answers "not supported" with no ids.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {

    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(false, null);
    }
}
