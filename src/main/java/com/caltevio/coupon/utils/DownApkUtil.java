/*
 * Downloads a file over HTTP with OkHttp and reports progress, stop, success or failure to an
 * OnDownloadListener on the main thread. download enqueues the request. The response callback
 * picks a target file and streams the body in 2048-byte chunks, checking the cancel flag before
 * each write so setCancleApp can stop it from another thread. The file name is the last path
 * segment of the URL, and every listener call is posted through a main-looper Handler.
 */
package com.caltevio.coupon.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownApkUtil {

    private Handler mDelivery =new Handler(Looper.myLooper());
    private OkHttpClient mOkHttpClient;
    /**
     * Volatile because the caller's thread writes it while the OkHttp worker loop reads it.
     */
    private volatile boolean cancleDownloadApp=false;

    public DownApkUtil() {
        // The main looper lets listener callbacks touch views no matter which thread built this
        // object.
        mDelivery = new Handler(Looper.getMainLooper());
        // Each timeout is 15 seconds, and retryOnConnectionFailure lets OkHttp retry after
        // connection failures.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);
        mOkHttpClient = builder.build();
    }

    public void setCancleApp(boolean cancleApp){
        cancleDownloadApp=cancleApp;
    }
    public void download(final Context context, final String url, final String saveDir, final OnDownloadListener listener) {

        Request request = new Request.Builder().url(url).build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the request on an OkHttp worker thread, so onFailure and onResponse run off
        // the main thread and must post to mDelivery.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFailed();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                File file = null;
                // From Android 10 the app-specific external Downloads directory is used and
                // saveDir is ignored; earlier versions write under saveDir.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    File[] files = context.getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS);
                    File downloadDir =null;
                    if(files!=null&&files.length > 0){
                        downloadDir = files[0];
                    }
                    file =new File(downloadDir,getNameFromUrl(url));
                }else {
                    String savePath = isExistDir(saveDir);
                    file = new File(savePath, getNameFromUrl(url));
                    // An existing file with the same name is replaced by an empty one before the
                    // body is written.
                    if(file.exists()){
                        file.delete();
                        file.createNewFile();
                    }
                }

                try {
                    is = response.body().byteStream();
                    // A non-success status is turned into an exception so it reaches the same
                    // failure path as read errors.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        // On cancel, only onDownloadStop is posted and the method returns; the
                        // finally block still closes both streams.
                        if(cancleDownloadApp){
                            mDelivery.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDownloadStop();
                                }
                            });
                            return;
                        }
                        fos.write(buf, 0, len);
                        sum += len;
                        // Example: 1024 of 4096 bytes gives 1024 / 4096 * 100 = 25; one progress
                        // post is made per chunk read.
                        int progress = (int) (sum * 1.0f / total * 100);


                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloading(progress);
                            }
                        });
                    }
                    fos.flush();
                    // 下载完成
                    final File finalFile = file;
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(finalFile);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                                listener.onDownloadFailed();
                        }
                    });
                } finally {
                    // Close errors are ignored, and each stream is closed in its own try so one
                    // failure does not skip the other.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }

                }
            }
        });
    }


    /**
     * 创建下载目录，创建失败时在该路径建一个文件，返回其绝对路径
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(saveDir);
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }


    /**
     * @return 从下载连接中解析出文件名
     */
    public static String getNameFromUrl(String url) {
        // Example: "…/files/app.apk" yields "app.apk"; for a URL with no slash, lastIndexOf
        // returns -1, so the whole string is returned.
        return url.substring(url.lastIndexOf("/") + 1);
    }
}
