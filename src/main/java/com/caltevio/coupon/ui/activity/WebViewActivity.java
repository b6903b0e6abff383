/*
 * Hosts a WebView that loads the "url" extra with a tokenid header, shows a loading dialog until a
 * page finishes, and copies page titles into its own action bar. Its WebViewClient routes links:
 * URLs starting with a prefix from the appinterceptor array are parsed as intent URIs and launched
 * outside, and ttmg URLs close this screen, open login, or go to ToSelectActivity. File inputs in
 * the page go through take(), which asks for camera and storage permission and then opens a
 * chooser that offers camera apps next to a gallery pick. onActivityResult then hands the
 * resulting image Uri to whichever upload callback is waiting.
 */
package com.caltevio.coupon.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPActivity;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.utils.AndroidJsApi;
import com.caltevio.coupon.utils.FileUtils;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.utils.ToSelectActivity;
import com.caltevio.coupon.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

public class WebViewActivity extends BaseMVPActivity implements View.OnClickListener {

    protected WebView mWebView;
    private ImageView mImBack;
    private RelativeLayout mActionBar;
    private TextView mTvTitle;
    private ImageView mImClose;
    private ImageView mImRefresh;
    protected PromptDialog promptDialog;
    /**
     * Extra HTTP headers passed to every loadUrl in this class; it holds only "tokenid" when the
     * stored token is non-empty, otherwise it stays empty and no header is sent.
     */
    private Map<String, String> tokenMap = new HashMap<>();
    /**
     * Set to true on any touch of the WebView and never reset in this class; it is protected, so
     * subclasses can read whether the page has been touched.
     */
    protected boolean clickWebView = false;

    /**
     * Absolute path of the JPEG the camera is asked to write below Android Q; takePhone sets it,
     * and onActivityResult reads it when the result carries no data Uri.
     */
    private String cameraFielPath;
    /**
     * Page address from the launching intent, kept so verifyLocationPermission can reload the same
     * page after the location prompt.
     */
    private String url;
    /**
     * One request code covers the chooser launch, the result branch in onActivityResult and the
     * cancelled answer that take() sends on denial.
     */
    private static final int FILE_CAMERA_RESULT_CODE = 129;

    //上传文件专用
    private ValueCallback<Uri> uploadMessage;
    /**
     * At most one of the two callbacks is answered per result, and each is nulled once it gets a
     * value, since WebView offers no new file chooser until the previous callback has been
     * answered.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    //Android Q拍照适配
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;//判断版本是否是 29
    /**
     * On Q and above, a MediaStore row the camera writes into, which onActivityResult returns;
     * from N to P it holds a FileProvider Uri that onActivityResult does not read.
     */
    private Uri mCameraUri;

    /**
     * initView must run before initWebViewClient and initData, because both use mWebView and
     * initData also writes mTvTitle and mActionBar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        addStatus = false;
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        setStatusBarTextColor(true);
        setContentView(R.layout.activity_web_view);
        initView();
        initWebViewClient();
        initData();
    }

    /**
     * No presenter calls are made on this screen, so none is created.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private void initView() {
        promptDialog = new PromptDialog(this);
        // The dialog stays up until onPageFinished dismisses it.
        promptDialog.showLoading("页面正在加载", false);
        mImBack = findViewById(R.id.at_webview_imgback);
        mWebView = findViewById(R.id.at_webView_web);
        mActionBar = findViewById(R.id.at_webview_actionbar);
        mTvTitle = findViewById(R.id.at_webview_title);
        mImClose = findViewById(R.id.at_webview_close);
        mImClose.setOnClickListener(this);
        mImRefresh = findViewById(R.id.at_webview_refresh);
        mImRefresh.setOnClickListener(this);
        mImBack.setOnClickListener(this);
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setUseWideViewPort(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setDisplayZoomControls(false);
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(true);// 设置允许访问文件数据
        ws.setDomStorageEnabled(true);
        ws.setBuiltInZoomControls(true);
        ws.setGeolocationEnabled(true);
        ws.setSupportZoom(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDatabaseEnabled(true);
        ws.setGeolocationEnabled(true);
        // The geolocation database lives in the app-private directory that getDir creates under
        // the app's data folder.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        ws.setGeolocationDatabasePath(dir);
        ws.setDomStorageEnabled(true);
        // Fixed at 100 percent so the system font-size setting does not scale page text.
        ws.setTextZoom(100);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                WebViewActivity activity = WebViewActivity.this;
                // The runtime permission request only starts here; the origin is granted at once
                // with retain set to true, so WebView remembers the grant, and the permission
                // answer later reloads url.
                activity.verifyLocationPermission(activity);
                callback.invoke(origin, true, true);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A page title replaces the "title" extra that initData put in the bar.
                mTvTitle.setText(title);
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.i("console", consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            // The openFileChooser overloads carry no @Override because they are not public
            // WebChromeClient API; older WebView versions find them by signature to offer
            // single-Uri file selection.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                take();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                take();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells WebView the app will answer filePathCallback, which
                // onActivityResult does, with null when nothing was picked.
                uploadMessageAboveL = filePathCallback;
                take();
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                take();
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                super.onPermissionRequest(request);
            }
        });

        // Exposes an AndroidJsApi instance to page scripts under the name androidJsApi.
        mWebView.addJavascriptInterface(new AndroidJsApi(this), "androidJsApi");
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clickWebView = true;
                // Returning false lets WebView still handle the touch; the listener only records
                // it.
                return false;
            }
        });
    }

    protected void initWebViewClient() {
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The default implementation forwards to the String overload below with the
                // request URL, so the routing there also applies on newer API levels.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
                if (url == null) {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
                // Prefixes are tried in array order. On the first match the URL is parsed as an
                // intent URI and started in a new task as BROWSABLE with its component cleared, so
                // the system picks the target. true is returned even when parsing or starting
                // throws, so WebView never loads that URL.
                String[] intercepts = getResources().getStringArray(R.array.appinterceptor);
                for (String interceptUrl : intercepts) {
                    if (url.startsWith(interceptUrl)) {
                        Intent intent = null;
                        try {
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            if (intent != null) {
                                startActivity(intent);
                            }
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                    }
                }
                Uri uri = Uri.parse(url);
                if ("ttmg".equals(uri.getScheme())) {
                    if ("close".equals(uri.getHost())) {
                        WebViewActivity.this.finish();
                        return true;
                    } else if ("login".equals(uri.getHost())) {
                        Intent intent = new Intent(WebViewActivity.this, LoginOrRegisterActivity.class);
                        WebViewActivity.this.startActivity(intent);
                        WebViewActivity.this.finish();
                    } else {
                        ToSelectActivity.toChangedActivity(WebViewActivity.this, url);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs for every finished page, so it also closes the dialog that the refresh
                // button shows.
                promptDialog.dismissImmediately();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. WebView history is walked only when it holds at least two
        // entries; otherwise the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                if (mWebView.copyBackForwardList().getSize() < 2) {
                    super.onKeyDown(keyCode, event);
                } else {
                    mWebView.goBack();
                }
            } else {
                super.onKeyDown(keyCode, event);
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initData() {
        url = getIntent().getStringExtra("url");
        // Without a url there is nothing to load, so the screen shows a toast and closes before
        // any header or title work.
        if (url == null) {
            ToastUtils.showToast("url为空");
            finish();
            return;
        }

        String title = getIntent().getStringExtra("title");
        mTvTitle.setText(title);
        if (!"".equals(SpUtil.getString(this, SpUtil.tokenId))) {
            tokenMap.put("tokenid", SpUtil.getString(this, SpUtil.tokenId));
        }
        // For a URL such as ".../clip.mp4" the whole action bar is hidden, so title, refresh and
        // close are not shown.
        if (url.endsWith(".mp4")) {
            mActionBar.setVisibility(View.GONE);
        }
        mWebView.loadUrl(url, tokenMap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.at_webview_imgback:
                // Same history rule as onKeyDown, but the screen is finished directly instead of
                // going through default key handling.
                if (mWebView.canGoBack()) {
                    if (mWebView.copyBackForwardList().getSize() < 2) {
                        finish();
                    } else {
                        mWebView.goBack();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.at_webview_close:
                finish();
                break;
            case R.id.at_webview_refresh:
                // Shows the loading dialog again; onPageFinished dismisses it once the reload
                // ends.
                promptDialog.showLoading("刷新中");
                mWebView.reload();
                break;
        }
    }

    public void verifyLocationPermission(Activity activity) {
        RxPermissions rxPermission = new RxPermissions(activity);
        // accept runs with the grant result, whether true or false, and reloads the original url
        // with the token header, even if the page has navigated elsewhere since.
        rxPermission.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.LOCATION_HARDWARE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        mWebView.loadUrl(url, tokenMap);
                    }
                });

    }

    /**
     * Reports true only when getPackageInfo returns. A NameNotFoundException or any
     * RuntimeException makes it report false.
     */
    public static boolean checkHasInstalledApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName,
                    PackageManager.GET_GIDS);
            installed = true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // With no upload callback waiting, results from other launches are ignored.
        if (uploadMessage == null && uploadMessageAboveL == null) {
            return;
        }
        if (resultCode != RESULT_OK) {//没有拍照存储空间也要处理  不然第二次点击不会有反应
            // This runs for any request code: both callbacks receive null and are cleared.
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            return;
        }
        if (requestCode == FILE_CAMERA_RESULT_CODE) {
            Uri results = null;
            // A gallery pick returns its Uri as data. A camera capture usually returns none, so
            // the output is taken from mCameraUri on Q, or from cameraFielPath below Q if that
            // file exists; otherwise results stays null.
            if (intent != null && intent.getData() != null) {
                results = intent.getData();
            }
            if (results == null) { //没有点图库 而是直接拍照 需要存储空间
                if (isAndroidQ) {
                    results = mCameraUri;
                } else {
                    if (FileUtils.isFileExist(cameraFielPath)) {
                        results = Uri.fromFile(new File(cameraFielPath));
                    }
                }
            }
            if (uploadMessageAboveL != null) {
                // The newer callback gets a one-element array, or null when nothing was captured.
                uploadMessageAboveL.onReceiveValue(results == null ? null : new Uri[]{results});
                uploadMessageAboveL = null;
            }
            else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(results);
                uploadMessage = null;
            }
        }
    }
    /**
     * All file-chooser entry points end here; with permission granted the chooser opens, and
     * without it the toast shows and the pending callback is cleared with a null answer.
     */
    private void take() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            takePhone();
                        } else {
                            ToastUtils.showToast("请给相机和文件权限");
                            // Answered as a cancelled pick, so the page's file input works again.
                            onActivityResult(FILE_CAMERA_RESULT_CODE, RESULT_CANCELED, null);
                        }
                    }
                });
    }

    private void takePhone() {
        File cameraFile = null;

        // The capture target is the public Pictures/coupon folder, created if needed, with a file
        // named IMG_<current millis>.jpg.
        final File fileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "coupon");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        cameraFielPath = fileDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        cameraFile = new File(cameraFielPath);
        List<Intent> targets = new ArrayList<>();
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each activity that can handle image capture gets its own explicit copy of the capture
        // intent; these copies are later offered beside the gallery in one chooser.
        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intentCamera, 0);
        if (isAndroidQ && !activities.isEmpty()) { // one row, for whichever camera is picked
            // When no camera app is found, no row is inserted and mCameraUri keeps whatever value
            // it had before.
            mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        }
        for (ResolveInfo info : activities) {
            String packageName = info.activityInfo.packageName;
            Intent target = new Intent(intentCamera);
            target.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            target.setPackage(packageName);
            // On Q both branches give the camera the same MediaStore Uri with write access,
            // whatever the storage state.
            if (isAndroidQ) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    target.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                    target.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); //授予写入权限
                } else {
                    target.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                    target.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); //授予写入权限
                }
            } else {
                // From N to P the camera gets a FileProvider Uri with authority
                // "<package>.provider". Below N it gets a plain file Uri for the same path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mCameraUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", cameraFile);
                    target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    target.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                } else {
                    target.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                }
            }
            targets.add(target);
        }

        // 图库
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        Intent getImage = Intent.createChooser(intent, "选择模式");
        // The camera intents are added as initial intents, so they appear in the same chooser as
        // the gallery apps; the chosen app's result comes back with FILE_CAMERA_RESULT_CODE.
        getImage.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[]{}));
        startActivityForResult(getImage, FILE_CAMERA_RESULT_CODE);
    }
}
