/*
 * Hosts a WebView that loads the Container.freeOrder page, sending a tokenid header when a token
 * is stored, and exposes AndroidJsApi to its script as androidJsApi. When the page asks for a
 * file, the chrome client keeps the WebView's callback in uploadMessage or uploadMessageAboveL and
 * calls take(), which requests storage and camera permission. takePhone then opens one chooser
 * offering the gallery and every camera app, and onActivityResult hands the picked or captured
 * image back and clears the callback. Geolocation prompts are granted only for an origin with the
 * same scheme and host as the page, and a certificate error cancels the load.
 */
package com.caltevio.coupon.ui.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.caltevio.coupon.R;
import com.caltevio.coupon.base.BaseMVPFragment;
import com.caltevio.coupon.base.BasePresenter;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.utils.AndroidJsApi;
import com.caltevio.coupon.utils.FileUtils;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeOrderFragement extends BaseMVPFragment implements View.OnClickListener {

    protected WebView mWebView;
    /**
     * Callback from the openFileChooser hooks; it takes a single Uri and is set to null once
     * answered.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Callback from onShowFileChooser; it takes a Uri array or null and is set to null once
     * answered.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Request code for the chooser started in takePhone. On a successful result onActivityResult
     * answers only this code, so any other code leaves a waiting callback untouched.
     */
    private static final int FILE_CAMERA_RESULT_CODE = 129;
    /**
     * On API 29+ this is the new MediaStore row the camera writes into, and onActivityResult reads
     * it back. On API 24 to 28 it holds the FileProvider Uri, but the result there is taken from
     * cameraFielPath.
     */
    private Uri mCameraUri;
    /**
     * Extra HTTP headers for loadUrl, filled in initData and reused whenever the page is reloaded.
     */
    private Map<String, String> tokenMap = new HashMap<>();
    private String url;
    /**
     * Path of the capture file built in takePhone; below API 29 it is the fallback result if the
     * camera returns no data Uri.
     */
    private String cameraFielPath;
    /**
     * Fixed when the fragment is constructed, and it chooses between the MediaStore path and the
     * file path for captures.
     */
    private boolean isAndroidQ = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    /**
     * Set to true by the touch listener in initView.
     */
    protected boolean clickWebView = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Settings and the chrome client come first, then the view client, and the page loads
        // last, so both clients are in place before the first request.
        View view = inflater.inflate(R.layout.frg_freeorder_view, container, false);
        initView(view);
        initWebViewClient();
        initData();
        return view;
    }

    private void initView(View view) {
        mWebView = view.findViewById(R.id.at_webView_web);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDisplayZoomControls(false);
        // JavaScript must be on for the page to reach the androidJsApi interface added below.
        settings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        settings.setAllowFileAccess(true); // 允许访问文件
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);//设置显示缩放按钮
        settings.setGeolocationEnabled(true);
        settings.setSupportZoom(true); // 支持缩放

        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);

        // getDir returns a private app directory named "database", creating it if needed, and
        // WebView keeps geolocation data there.
        settings.setGeolocationDatabasePath(this.getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setDomStorageEnabled(true);

        final DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        settings.setTextZoom(100);

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }

            @Override
            public void
            onGeolocationPermissionsShowPrompt(String origin,
                                               GeolocationPermissions.Callback callback) {
                // The permission request runs asynchronously, so the answer below is given before
                // the user has responded.
                verifyLocationPermission(getActivity());
                // The same value is passed as allow and retain, so a granted origin is remembered
                // by the WebView and is not prompted again.
                boolean allowed = isPageOrigin(origin);
                callback.invoke(origin, allowed, allowed);
                super.onGeolocationPermissionsShowPrompt(origin, callback);

            }


            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.i("console", consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            // These overloads carry no @Override; older WebView versions find them by name, so
            // their signatures must stay as they are. All three store the single-Uri callback.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                take();
            }


            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                take();

            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                take();

            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true commits to calling filePathCallback later; onActivityResult does
                // so, with null on cancel or denial, so the page's file input can be used again.
                uploadMessageAboveL = filePathCallback;
                take();
                return true;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // The default implementation denies the request, so page requests for camera or
                // microphone are refused.
                super.onPermissionRequest(request);
            }

        });

        // The object is exposed as window.androidJsApi to any page this WebView loads.
        mWebView.addJavascriptInterface(new AndroidJsApi(getActivity()), "androidJsApi");
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                clickWebView = true;
                // Returns false so the WebView still receives and handles the touch.
                return false;
            }
        });

    }


    protected void initWebViewClient() {
        mWebView.setWebViewClient(new WebViewClient() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // Cancels without asking the user, so a page with any certificate error is never
                // shown.
                handler.cancel();  // 证书无效时不继续加载
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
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

    public void initData() {
        url = Container.freeOrder;
        String token = SpUtil.getString(getContext(), SpUtil.tokenId);
        // The header is added only when the stored token is not the empty string; otherwise
        // loadUrl gets an empty map.
        if (!"".equals(token)) {
            tokenMap.put("tokenid", SpUtil.getString(getContext(), SpUtil.tokenId));
        }
        mWebView.loadUrl(url, tokenMap);
    }

    /**
     * Compares only scheme and host, ignoring case, so an origin that differs from the page by
     * port or path still matches. A null origin, a null url or an origin without a host gives
     * false.
     */
    private boolean isPageOrigin(String origin) {
        if (origin == null || url == null) {
            return false;
        }
        Uri originUri = Uri.parse(origin);
        Uri pageUri = Uri.parse(url);
        return originUri.getHost() != null
                && originUri.getHost().equalsIgnoreCase(pageUri.getHost())
                && originUri.getScheme() != null
                && originUri.getScheme().equalsIgnoreCase(pageUri.getScheme());
    }

    public void verifyLocationPermission(final Activity activity) {

        RxPermissions rxPermissions = new RxPermissions(activity);
        // RxPermissions emits one Boolean for the whole request. Whatever it is, the page is then
        // loaded again with the token header.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.LOCATION_HARDWARE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        mWebView.loadUrl(url, tokenMap);
                    }
                });

    }

    public static boolean checkHasInstalledApp(Context context, String pkgName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed. That
        // exception and any RuntimeException both leave flag false.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        boolean flag = false;
        try {
            packageManager.getPackageInfo(pkgName, PackageManager.GET_GIDS);
            flag = true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
        }
        return flag;
    }

    /**
     * 回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Nothing is waiting, for example when the result belongs to another request, so nothing
        // is done.
        if (uploadMessage == null && uploadMessageAboveL == null) return;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FILE_CAMERA_RESULT_CODE) {
                Uri result = null;
                if (intent != null && intent.getData() != null) {
                    result = intent.getData();
                }
                if (result == null) {
                    if (isAndroidQ) {
                        result = mCameraUri;
                    } else {
                        if (FileUtils.isFileExist(cameraFielPath)) {
                            result = Uri.fromFile(new File(cameraFielPath));

                        }
                    }

                }
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(result == null ? null : new Uri[]{result});
                    uploadMessageAboveL = null;
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }


            }
        } else {
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }

            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
        }
    }

    /**
     * 拍照
     */
    private void take() {
        new RxPermissions(getActivity())
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
                )
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            takePhone();
                        } else {
                            ToastUtils.showToast("请给相机和文件权限");
                            // Answered as a cancelled pick, so the page's file input works again.
                            onActivityResult(FILE_CAMERA_RESULT_CODE, Activity.RESULT_CANCELED, null);
                        }
                    }
                });

    }

    /**
     * 拍照
     */
    private void takePhone() {
        // Creates a coupon folder under the shared Pictures directory if it is missing. Each
        // capture gets a new name from the current time, IMG_<millis>.jpg.
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "coupon");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        //储存的地址
        cameraFielPath = imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        File vFile = new File(cameraFielPath);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<Intent> cameraIntents = new ArrayList<Intent>();
        PackageManager packageManager = getActivity().getPackageManager();
        // Each activity that handles the capture action gets its own explicit intent below, so
        // each one appears as a separate entry in the chooser.
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(intent, 0);
        if (isAndroidQ && !listCam.isEmpty()) {
            // On API 29+ every camera writes into this one new, empty MediaStore row instead of a
            // file path, whichever camera is picked; the write grant lets the camera app fill it.
            mCameraUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        }
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            Intent i = new Intent(intent);
            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            i.setPackage(packageName);
            if (isAndroidQ) {
                // Android Q适配
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    i.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                    i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    i.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                    i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    // The authority is the app's package name plus ".provider" and must match the
                    // FileProvider declared for the app, otherwise getUriForFile throws.
                    mCameraUri = FileProvider.getUriForFile(getContext(), this.getActivity().getPackageName() + ".provider", vFile);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                } else {
                    // Below API 24 the camera writes straight to a file Uri.
                    Uri uri = Uri.fromFile(vFile);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
            }
            cameraIntents.add(i);

        }

        // The base intent picks an existing image, and the camera intents are added as extra
        // choices, so one chooser offers both the gallery and the cameras.
        Intent chooserIntent = new Intent(Intent.ACTION_PICK);
        chooserIntent.setType("image/*");
        Intent changer = Intent.createChooser(chooserIntent, "选择模式");

        //增加拍照选项
        changer.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        // Whichever entry is chosen, the result returns to onActivityResult under this code.
        startActivityForResult(changer, FILE_CAMERA_RESULT_CODE);


    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View view) {

    }
}
