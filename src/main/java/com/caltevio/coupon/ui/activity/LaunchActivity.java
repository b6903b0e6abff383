/*
 * Splash screen. Two seconds after creation, lunchRun asks the presenter for version data.
 * loadVersion then either shows the start advertisement for its duration or goes straight to
 * MainActivity, passing the VersionBean as an extra. The ad's click and timeout callbacks also go
 * to MainActivity. onError goes to MainActivity without the extra. The finish override removes any
 * pending lunchRun, so leaving within the two seconds does not start a later version request.
 */
package com.caltevio.coupon.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPActivity;
import com.caltevio.coupon.network.bean.VersionBean;
import com.caltevio.coupon.presenter.LaunchAtPtr;
import com.caltevio.coupon.ui.view.AdvertisingLayout;
import com.caltevio.coupon.utils.ToSelectActivity;
import com.caltevio.coupon.view.ILaunchView;

public class LaunchActivity extends BaseMVPActivity<LaunchAtPtr> implements ILaunchView {

    private Handler handler;
    private VersionBean versionBean;
    private AdvertisingLayout advertisingLayout;
    private Runnable lunchRun = new Runnable() {
        @Override
        public void run() {
            mvpPresenter.loadVersion();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        addStatus = false;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch);
        advertisingLayout = findViewById(R.id.at_main_adv);
        handler = new Handler();
        // A 2000 ms delay before the version request.
        handler.postDelayed(lunchRun, 2000);
        setStatusBarTextColor(true);
    }
    @Override
    protected LaunchAtPtr createPresenter() {
        return new LaunchAtPtr(this);
    }
    @Override
    public void loadVersion(final VersionBean versionBean) {
        this.versionBean = versionBean;
        // A start image whose duration is not a whole number of seconds is not shown.
        if (versionBean != null && versionBean.getData().getStart_img() != null
                && String.valueOf(versionBean.getData().getStart_img().getDuration()).matches("\\d{1,9}")) {
                    advertisingLayout.setVisibility(View.VISIBLE);
                    // This removes any lunchRun still queued so the version request is not posted
                    // again while the ad shows.
                    handler.removeCallbacks(lunchRun);
                    // The digit check in the condition above allows at most 9 digits, so parseInt
                    // stays below Integer.MAX_VALUE (999999999 < 2147483647).
                    advertisingLayout.setData(versionBean.getData().getStart_img().getResource_url(), Integer.parseInt(versionBean.getData().getStart_img().getDuration()));
                    advertisingLayout.setOnClickImgListener(new AdvertisingLayout.OnClickImgListener() {
                        @Override
                        public void onClick() {
                            // MainActivity is started first, then a non-empty click_url target is
                            // opened on top of it, and then the splash finishes.
                            Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                            intent.putExtra("versionBean", versionBean);
                            startActivity(intent);
                            if (versionBean.getData().getStart_img().getClick_url() != null && !"".equals(versionBean.getData().getStart_img().getClick_url())) {
                                ToSelectActivity.toChangedActivity(LaunchActivity.this, versionBean.getData().getStart_img().getClick_url());
                            }
                            finish();
                        }

                        @Override
                        public void timeout() {
                            Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                            intent.putExtra("versionBean", versionBean);
                            LaunchActivity.this.startActivityNoClip(intent);
                            LaunchActivity.this.finish();
                        }
                    });
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("versionBean", versionBean);
            startActivityNoClip(intent);
            finish();
        }
    }

    @Override
    public void onError() {
        // No VersionBean extra is passed on this path.
        startActivityNoClip(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void finish() {
        // handler is created in onCreate, and this runs before super.finish.
        handler.removeCallbacks(lunchRun);
        super.finish();
    }
}
