/*
 * Hosts the four bottom tabs and runs the start-up dialog chain. On the first launch a consent
 * dialog must be accepted before the tabs are built; later launches build them at once. Tab
 * fragments are created lazily and kept in a map keyed by class simple name. Switching tabs hides
 * all of them and then shows one. A VersionBean passed in the intent can lead to an update dialog,
 * then an APK download with progress, the unknown-sources permission on Android O and later, and
 * the system installer. Unless loadVersion is told to stop early, a declined or absent update
 * leads on to the ad dialog and then to discernDialog.
 */
package com.caltevio.coupon.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPActivity;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.network.bean.VersionBean;
import com.caltevio.coupon.ui.dialog.AdDialog;
import com.caltevio.coupon.ui.dialog.FirstAppDialog;
import com.caltevio.coupon.ui.dialog.InstallApkDialog;
import com.caltevio.coupon.ui.fragment.FindFragment;
import com.caltevio.coupon.ui.fragment.FreeOrderFragement;
import com.caltevio.coupon.ui.fragment.GuessLikeFragment;
import com.caltevio.coupon.ui.fragment.UserFragment;
import com.caltevio.coupon.utils.DownApkUtil;
import com.caltevio.coupon.utils.FileUtils;
import com.caltevio.coupon.utils.NotificationUtil;
import com.caltevio.coupon.utils.OnDownloadListener;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.utils.VersionDialog;
import com.caltevio.coupon.view.IMainView;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseMVPActivity implements IMainView {
    private RadioButton rb1, rb2, rb3, rb4;
    private RadioGroup mRg;
    private FrameLayout mfrm;
    private FragmentManager fragmentManager;
    private DownApkUtil downApkUtil;
    /**
     * Bound to the looper of the thread that constructs the activity; the delayed discernDialog
     * calls are posted here.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Set once the ad dialog has been shown, so later calls to showAdDialog skip it and go
     * straight to discernDialog.
     */
    private boolean showAdDialog;

    /**
     * Keyed by Class.getSimpleName(), the same string used as each fragment's tag, so restored
     * fragments can be found by tag and put back under the same key. Values may be null.
     */
    private Map<String, Fragment> fragments = new HashMap<>();
    /**
     * Kept from the last successful loadVersion; the download and the install after the settings
     * screen both read the APK URL from it.
     */
    private VersionBean mVersionBean;
    /**
     * Set by the update button and cleared by back; the permission callback starts a download only
     * while it is true.
     */
    private boolean isNeedDownApk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees it during its own onCreate.
        this.addStatus = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The saved state is passed on so that restored fragments can be collected again once the
        // tabs are built.
        isFristStartApp(savedInstanceState);
    }

    public void isFristStartApp(Bundle savedInstanceState) {
        // An empty stored value marks the first launch. Accepting the dialog writes "false" below,
        // so the dialog does not appear on later launches.
        if ("".equals(SpUtil.getString(this, SpUtil.firstApp))) {
            FirstAppDialog firstAppDialog = new FirstAppDialog();
            firstAppDialog.setOnClickListener(new FirstAppDialog.OnClickListener() {
                @Override
                public void clickRight() {
                    // The tabs are built only after acceptance; until then the activity shows only
                    // its bare layout.
                    firstStartAppTo(savedInstanceState);
                    SpUtil.putString(MainActivity.this, SpUtil.firstApp, "false");
                    // The empty onNext means nothing more follows from the notification-settings
                    // step.
                    NotificationUtil.OpenNotificationSetting(MainActivity.this, new NotificationUtil.OnNextLitener() {
                        @Override
                        public void onNext() {

                        }
                    });
                }
            });
            firstAppDialog.show(getSupportFragmentManager(), "");
        } else {
            firstStartAppTo(savedInstanceState);
        }
    }

    /**
     * Builds the tabs and then starts the version chain; it has to run after setContentView
     * because initView looks up views.
     */
    public void firstStartAppTo(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // After a restore, the FragmentManager already holds the fragments it saved.
            // Collecting them by tag lets the tab listener show these instead of adding second
            // copies. A tab that was never opened gives null here, which is later treated like a
            // missing entry.
            fragments.put(FindFragment.class.getSimpleName(), fragmentManager.findFragmentByTag(FindFragment.class.getSimpleName()));
            fragments.put(GuessLikeFragment.class.getSimpleName(), fragmentManager.findFragmentByTag(GuessLikeFragment.class.getSimpleName()));
            fragments.put(UserFragment.class.getSimpleName(), fragmentManager.findFragmentByTag(UserFragment.class.getSimpleName()));
            fragments.put(FreeOrderFragement.class.getSimpleName(), fragmentManager.findFragmentByTag(FreeOrderFragement.class.getSimpleName()));
        }
        // initView checks the first tab, and the listener it fires needs fragmentManager and the
        // map set above.
        initView();
        initData();
        VersionBean versionBean = getIntent().getParcelableExtra("versionBean");
        // With no VersionBean extra, the update and ad chain never starts.
        if (versionBean != null) {
            // false makes the dialogs run, whereas true would only store the bean.
            loadVersion(versionBean, false);
        }
    }

    @Override
    public void loadVersion(VersionBean versionBean, boolean isNull) {
        // Only a success code stores the bean. Any other code shows the server message and moves
        // on to discernDialog 300 ms later.
        if (Container.HttpSuccess.equals(versionBean.getCode())) {
            mVersionBean = versionBean;
            if (isNull) {
                // Callers passing true only want mVersionBean refreshed, with no dialogs.
                return;
            }
            if (versionBean != null && versionBean.getData().getUp_version() != null) {
                new VersionDialog(this, new VersionDialog.BackCallback() {
                    @Override
                    public void clickLeft() {
                        // With force equal to 1, declining ends the whole process 200 ms after the
                        // toast is queued.
                        if (versionBean.getData().getUp_version().getForce() == 1) {
                            ToastUtils.showToast("请更新App");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    System.exit(0);
                                }
                            }, 200);
                        }
                        showAdDialog(versionBean);
                    }

                    @Override
                    public void clickRight() {
                        // The flag must be set before the permission request, because the grant
                        // callback checks it.
                        isNeedDownApk = true;
                        verifyStoragePermission(MainActivity.this);
                    }

                    @Override
                    public void clickBack() {
                        isNeedDownApk = false;
                        showAdDialog(versionBean);
                    }
                }).show(versionBean.getData().getUp_version().getVersion(),
                        versionBean.getData().getUp_version().getInstruction());
            } else {
                // No new version: go straight to the ad step.
                showAdDialog(versionBean);
            }
        } else {
            ToastUtils.showToast(versionBean.getMsg());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    discernDialog();
                }
            }, 300);
        }
    }

    public void showAdDialog(VersionBean versionBean) {
        // Shows the ad only when the bean carries ad data and no ad has been shown yet in this
        // activity instance; otherwise the chain moves on to discernDialog.
        if (versionBean != null && versionBean.getData().getAd_dialog() != null && !showAdDialog) {
            AdDialog adDialog = new AdDialog();
            adDialog.setAdDialogListener(new AdDialog.AdDialogListener() {
                @Override
                public void cancleItem() {
                    // Closing the ad continues the chain after the same 300 ms delay used on the
                    // other paths.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.super.discernDialog();
                        }
                    }, 300);
                }
            });
            Bundle bundle = new Bundle();
            // The ad data travels in the arguments Bundle under AdDialogBean's full class name,
            // which is the key the dialog must read it back with.
            bundle.putParcelable(VersionBean.DataBean.AdDialogBean.class.getName(), versionBean.getData().getAd_dialog());
            adDialog.setArguments(bundle);
            adDialog.show(getSupportFragmentManager(), AdDialog.class.getName());
            // Marked as shown right after show(), so a second loadVersion cannot open another ad.
            showAdDialog = true;
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    discernDialog();
                }
            }, 300);

        }
    }

    private void initView() {
        mfrm = findViewById(R.id.at_ma_frg);
        rb1 = findViewById(R.id.atma_rb_1);
        rb2 = findViewById(R.id.atma_rb_2);
        rb3 = findViewById(R.id.atma_rb_3);
        rb4 = findViewById(R.id.atma_rb_4);
        mRg = findViewById(R.id.atma_rg_btm);
        // Paints the icons before the listener exists, so the first tab already looks selected.
        setSelecoterDrawTop(R.id.atma_rb_1);

        // Each case reads the map before hiding, hides every fragment, then either adds a new
        // fragment under its simple-name tag or shows the existing one. commitAllowingStateLoss
        // keeps a switch made after state saving from throwing. The status-bar text colour is set
        // per tab.
        mRg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.atma_rb_1:
                    setStatusBarTextColor(false);
                    // A null from the map, including one stored during a restore, means the
                    // fragment must be created.
                    Fragment guessLikeFragment = fragments.get(GuessLikeFragment.class.getSimpleName());
                    hideAllFragment();
                    if (guessLikeFragment == null) {
                        GuessLikeFragment guessLikeFragment1 = new GuessLikeFragment();
                        fragments.put(GuessLikeFragment.class.getSimpleName(), guessLikeFragment1);
                        fragmentManager.beginTransaction()
                                .add(R.id.at_ma_frg, guessLikeFragment1, GuessLikeFragment.class.getSimpleName())
                                .commitAllowingStateLoss();
                    } else {
                        fragmentManager.beginTransaction()
                                .show(guessLikeFragment)
                                .commitAllowingStateLoss();
                    }
                    break;
                case R.id.atma_rb_2:
                    setStatusBarTextColor(true);

                    Fragment fragment = fragments.get(FindFragment.class.getSimpleName());
                    hideAllFragment();
                    if (fragment == null) {
                        FindFragment findFragment = new FindFragment();
                        fragments.put(FindFragment.class.getSimpleName(), findFragment);
                        fragmentManager.beginTransaction()
                                .add(R.id.at_ma_frg, findFragment, FindFragment.class.getSimpleName())
                                .commitAllowingStateLoss();
                    } else {
                        fragmentManager.beginTransaction().show(fragment)
                                .commitAllowingStateLoss();
                    }
                    break;
                case R.id.atma_rb_3:
                    setStatusBarTextColor(false);

                    Fragment userFragment = fragments.get(UserFragment.class.getSimpleName());
                    hideAllFragment();
                    if (userFragment == null) {
                        UserFragment userFragment1 = new UserFragment();
                        fragments.put(UserFragment.class.getSimpleName(), userFragment1);
                        fragmentManager.beginTransaction()
                                .add(R.id.at_ma_frg, userFragment1, UserFragment.class.getSimpleName())
                                .commitAllowingStateLoss();
                    } else {
                        fragmentManager.beginTransaction().show(userFragment)
                                .commitAllowingStateLoss();
                    }
                    break;
                case R.id.atma_rb_4:
                    setStatusBarTextColor(true);

                    Fragment freeOrderFragment = fragments.get(FreeOrderFragement.class.getSimpleName());
                    hideAllFragment();
                    if (freeOrderFragment == null) {
                        FreeOrderFragement freeOrderFragment1 = new FreeOrderFragement();
                        fragments.put(FreeOrderFragement.class.getSimpleName(), freeOrderFragment1);
                        fragmentManager.beginTransaction()
                                .add(R.id.at_ma_frg, freeOrderFragment1, FreeOrderFragement.class.getSimpleName())
                                .commitAllowingStateLoss();
                    } else {
                        fragmentManager.beginTransaction().show(freeOrderFragment)
                                .commitAllowingStateLoss();
                    }
                    break;

            }
            // Runs for every checked id, so the icons follow the selection whatever the fragment
            // step did.
            setSelecoterDrawTop(checkedId);
        });

        // Done after the listener is attached, so the selection change reaches it and the first
        // tab's fragment is added the same way as on a tap.
        rb1.setChecked(true);
    }

    public void setSelecoterDrawTop(int id) {
        // setCompoundDrawables draws nothing without bounds, so each icon gets bounds of its own
        // minimum size.
        Drawable nav_up = getResources().getDrawable(R.mipmap.ic_main_home);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        rb1.setCompoundDrawables(null, nav_up, null, null);
        Drawable nav_up2 = getResources().getDrawable(R.mipmap.ic_main_hotlist);
        nav_up2.setBounds(0, 0, nav_up2.getMinimumWidth(), nav_up2.getMinimumHeight());
        rb2.setCompoundDrawables(null, nav_up2, null, null);
        Drawable nav_up3 = getResources().getDrawable(R.mipmap.ic_main_user);
        nav_up3.setBounds(0, 0, nav_up3.getMinimumWidth(), nav_up3.getMinimumHeight());
        rb3.setCompoundDrawables(null, nav_up3, null, null);
        Drawable nav_up4 = getResources().getDrawable(R.mipmap.ic_main_freeorder);
        nav_up4.setBounds(0, 0, nav_up4.getMinimumWidth(), nav_up4.getMinimumHeight());
        rb4.setCompoundDrawables(null, nav_up4, null, null);


        // After all four icons are reset to plain, only the selected one is swapped for a tinted
        // copy; an unknown id leaves all four plain.
        switch (id) {
            case R.id.atma_rb_1:
                rb1.setCompoundDrawables(null, drawBitmap(R.mipmap.ic_main_home, Color.parseColor("#f63c09")), null, null);
                break;
            case R.id.atma_rb_2:
                rb2.setCompoundDrawables(null, drawBitmap(R.mipmap.ic_main_hotlist, Color.parseColor("#f63c09")), null, null);
                break;
            case R.id.atma_rb_3:
                rb3.setCompoundDrawables(null, drawBitmap(R.mipmap.ic_main_user, Color.parseColor("#f63c09")), null, null);
                break;
            case R.id.atma_rb_4:
                rb4.setCompoundDrawables(null, drawBitmap(R.mipmap.ic_main_freeorder, Color.parseColor("#f63c09")), null, null);
                break;

        }
    }


    private void initData() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * SRC_IN keeps each source pixel's alpha and replaces its colour with mColor, turning the icon
     * into a one-colour silhouette. For example, a pixel at alpha 128 becomes mColor at alpha 128,
     * and transparent pixels stay transparent.
     */
    public Drawable drawBitmap(int resId, int mColor) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        // The output matches the source's size and config, so the tinted icon has the same bounds
        // as the plain one.
        Bitmap mBitmapOut = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(mBitmapOut);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        Drawable drawable = new BitmapDrawable(getResources(), mBitmapOut);
        // Bounds are set here because setCompoundDrawables uses them as given.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    private void verifyStoragePermission(Activity activity) {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits one Boolean, which is true only when both permissions are granted.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // A grant alone starts nothing; the download also needs the update
                            // choice to have been made.
                            if (isNeedDownApk) {
                                downLoadApk();
                            }
                        } else {
                            ToastUtils.showToast("读取文件权限被禁，请到设置中开启");
                        }
                    }
                });
    }


    private void downLoadApk() {
        downApkUtil = new DownApkUtil();
        final ProgressDialog pd;    //进度条对话框
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.setCanceledOnTouchOutside(false);
        // Cancel raises the downloader's cancel flag and closes the dialog; how the transfer
        // actually stops is up to DownApkUtil.
        pd.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downApkUtil.setCancleApp(true);
                pd.dismiss();
            }
        });
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back while the dialog is showing also raises the cancel flag and then sends the
                // user to the home screen. Returning true consumes the key, so back does not close
                // the dialog itself.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (pd != null && pd.isShowing()) {
                        if (downApkUtil != null) {
                            downApkUtil.setCancleApp(true);
                        }
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        startActivity(intent);
                        return true;
                    }
                }
                return false;
            }
        });
        pd.show();
        // The file goes to the app's root folder; onActivityResult later rebuilds the same path
        // from that folder and the URL's last segment.
        downApkUtil.download(this,
                mVersionBean.getData().getUp_version().getApk_url(),
                FileUtils.getThisAppRootPath(this), new OnDownloadListener() {

                    @Override
                    public void onDownloadSuccess(File file) {
                        pd.dismiss();
                        installProcess(file);
                    }

                    @Override
                    public void onDownloading(int progress) {
                        // The value goes straight to the horizontal bar, whose default maximum is
                        // 100.
                        pd.setProgress(progress);

                    }

                    @Override
                    public void onDownloadFailed() {
                        Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                        pd.dismiss();
                    }

                    @Override
                    public void onDownloadStop() {

                    }
                });

    }

    private void installProcess(File file) {
        // From O on, installing an APK needs the per-app unknown-sources permission, so it is
        // checked first; older versions install directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //先获取是否有安装未知来源应用的权限
            boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                InstallApkDialog installApkDialog = new InstallApkDialog();
                installApkDialog.show(getSupportFragmentManager(), "");
                installApkDialog.setOnSureListener(new InstallApkDialog.OnSureListener() {
                    @Override
                    public void click() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            MainActivity.this.startInstallPermissionSettingActivity();
                        }
                    }
                });
                // Nothing is installed now; if the user grants the permission in settings,
                // onActivityResult runs the install.
                return;
            }
            installApk(file);
        } else {
            installApk(file);
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        Uri packageURI = Uri.parse("package:" + getPackageName());
        // Opens the unknown-sources page for this package; the result comes back under request
        // code 10086, which onActivityResult matches.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 10086);
    }


    /**
     * 安装新版本应用
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = getApplicationContext().getPackageName();
            Uri contentUri = FileProvider.getUriForFile(this,
                    authority + ".provider", file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * Returns the text after the last '/': "a/b/app.apk" gives "app.apk". A string with no '/'
     * comes back whole, because lastIndexOf gives -1 and substring then starts at 0.
     */
    public static String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings screen returns no RESULT_OK, so the permission itself is checked.
        if (requestCode == 10086 && getPackageManager().canRequestPackageInstalls()) {//未知来源权限设置成功
            // This path matches the downloaded file only if DownApkUtil saved it in the same root
            // folder under the URL's last segment.
            installApk(new File(FileUtils.getThisAppRootPath(this) + "/" +
                    getNameFromUrl(mVersionBean.getData().getUp_version().getApk_url())));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each non-null fragment is hidden in its own transaction; null entries left by a restore are
     * skipped.
     */
    private void hideAllFragment() {
        for (Fragment fragment : fragments.values()) {
            if (fragment == null) continue;
            fragmentManager.beginTransaction()
                    .hide(fragment)
                    .commitAllowingStateLoss();
        }

    }

}
