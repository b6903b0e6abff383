/*
 * Application class that stores itself in a static field, starts the third-party SDKs in onCreate,
 * and counts started activities through lifecycle callbacks. When that count falls to zero it sets
 * a flag. BaseMVPActivity.onRestart reads and clears that flag to detect a return from background.
 * The class also holds the WeChat API handle built at startup and a shared list handed out by
 * getLoginActivities.
 */
package com.caltevio.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;
import androidx.multidex.MultiDexApplication;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.bun.miitmdid.core.JLibrary;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.login.KeplerApiManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

public class CouponApp extends MultiDexApplication {

    /**
     * Set in onCreate, so getInstance returns null for any caller that runs earlier.
     */
    private static CouponApp couponApp;
    private IWXAPI iwxApi;

    /**
     * getLoginActivities hands out this same list, so all callers share and mutate one list;
     * nothing in this class adds to it.
     */
    private List<Activity> loginActivities = new ArrayList<>();

    public void setAllActivitiesStopped(boolean allActivitiesStopped) {
        this.allActivitiesStopped = allActivitiesStopped;
    }

    public boolean isAllActivitiesStopped() {
        return allActivitiesStopped;
    }

    /**
     * Becomes true only when the started count drops to zero, and false only through
     * setAllActivitiesStopped. Because it starts as true, the first onRestart of any
     * BaseMVPActivity sees it set even if the app never left the foreground.
     */
    private boolean allActivitiesStopped = true;//所有Activity都停止后置为true

    private Activity mCurrentActivity;//最近一个启动的Activity
    /**
     * Incremented on each start and decremented on each stop. A newly opened activity starts
     * before the previous one stops, so moving from A to B goes 1, 2, 1 and never reaches zero;
     * only leaving the app does.
     */
    private int mActivityCount;//当前已启动（未停止）的Activity数量

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void initActivityLeftCallBack() {
        // Only the started and stopped callbacks do anything; mCurrentActivity is overwritten on
        // every start.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mActivityCount++;
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mActivityCount--;
                if (mActivityCount == 0){
                    allActivitiesStopped = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the SDK calls below, so code they reach can already use getInstance.
        couponApp = this;

        JLibrary.InitEntry(this);
        initAliBaiChuan();
        iniJD();
        initWeiXin();
        initActivityLeftCallBack();
        initUmeng();
    }

    private void initUmeng() {
        String value = "";
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                // If the package lookup throws, value keeps its initial empty string and
                // UMConfigure.init still runs.
                value = applicationInfo.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", value, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void initWeiXin() {
        iwxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        iwxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static CouponApp getInstance() {
        return couponApp;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Both listener methods are empty, so the outcome of the async init is neither recorded nor
     * acted on here.
     */
    private void iniJD() {
        KeplerApiManager.asyncInitSdk(this, "YOUR_KEPLER_APP_KEY", "YOUR_KEPLER_APP_SECRET", new AsyncInitListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public List<Activity> getLoginActivities() {
        return loginActivities;
    }

    private void initAliBaiChuan() {
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    public IWXAPI getIwxApi() {
        return iwxApi;
    }
}
