package com.caltevio.coupon.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/**
 * 通过 MSA（移动安全联盟）SDK 获取 OAID。
 * The answer may come on the SDK's own thread; every getDeviceIds call ends in exactly one of
 * OnIdsAvalid / onError.
 */
public class MiitHelper implements IIdentifierListener {

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);

        void onError();
    }

    private final AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        String oaid = supplier == null ? null : supplier.getOAID();
        if (!isSupport || TextUtils.isEmpty(oaid)) {
            appIdsUpdater.onError();
        } else {
            appIdsUpdater.OnIdsAvalid(oaid);
        }
    }
}
