/*
 * The About screen. It shows the launcher icon and the app version name, and opens the privacy
 * policy or the user agreement in WebViewActivity. It needs no network data, so it runs without a
 * presenter.
 */
package com.caltevio.coupon.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPActivity;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.ui.view.ImageUtils;
import com.caltevio.coupon.utils.PackageUtils;

public class AboutActivity extends BaseMVPActivity implements View.OnClickListener {

    private ImageView mImBack;
    private ImageView mImAbout;
    private RelativeLayout mRlYinsi;
    private RelativeLayout mRlyonghu;
    private TextView mTvVersion;

    /**
     * Returning null means this screen has no presenter. Nothing in this class uses mvpPresenter,
     * which is fine as long as BaseMVPActivity allows a null presenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    private void initView() {
        mImBack = findViewById(R.id.at_about_imgback);
        mImAbout = findViewById(R.id.at_about_app);
        mRlYinsi = findViewById(R.id.at_about_yinsi);
        mRlyonghu = findViewById(R.id.at_about_yonghuxieyi);
        mRlyonghu.setOnClickListener(this);
        mRlYinsi.setOnClickListener(this);
        // Draws the launcher icon into the about image through ImageUtils, using the value 20 as
        // given.
        ImageUtils.setImg(this, R.mipmap.ic_launcher, mImAbout, 20);
        mTvVersion = findViewById(R.id.at_about_appversion);
        mImBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The version name is read from the installed package at runtime, so it always matches the
        // running build.
        mTvVersion.setText("版本号 : " + PackageUtils.getVersionName(this));
    }

    /**
     * Both rows open the same WebViewActivity. Only the Container URL passed under the "url" key
     * differs, so a new document row needs just another case with its own constant.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.at_about_yinsi:
                Intent privacyIntent = new Intent(this, WebViewActivity.class);
                privacyIntent.putExtra("url", Container.yinsizhengce);
                startActivity(privacyIntent);
                break;
            case R.id.at_about_yonghuxieyi:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", Container.yonghuxieyi);
                startActivity(intent);

                break;
        }
    }
}
