// Stand-in for the MSA device-id (mdid) SDK, which no registry serves: the start-up call CouponApp makes.
// The stand-in loads nothing.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
