/*
 * Downloads an image with one shared OkHttp client and writes it to a picture folder, reporting
 * back through OnDownloadListener. loadImage enqueues the request, and OkHttp's callback thread
 * streams the body to disk, posting progress as it goes. On Android 10+ the finished file is then
 * copied into MediaStore through insertToGallery. Every listener call is posted through a
 * main-looper Handler, and a call ends in onDownloadSuccess or, on any caught exception,
 * onDownloadFailed.
 */
package com.caltevio.coupon.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载图片并保存到相册。
 */
public class LoadImageUtils {

    /** 回调都在主线程。 */
    public interface OnDownloadListener {
        /**
         * Receives the file written to disk; on Android 10+ the gallery copy lives separately in
         * MediaStore.
         */
        void onDownloadSuccess(File file);

        /**
         * Percent of the body written so far, 0 to 100; never called when the server sends no
         * content length.
         */
        void onDownloading(int progress);

        /**
         * Carries the network failure, the HTTP status error or any exception thrown while saving.
         */
        void onDownloadFailed(Exception e);
    }

    /**
     * One client for all downloads, so calls share its connection pool; connect and read each time
     * out after 15 seconds.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * Below Android 10 the image goes to the public Pictures folder (the caller then has it scanned). From
     * Android 10 on it is saved in the app's own Pictures folder and also inserted into MediaStore
     * (Pictures/), which puts it in the gallery; the file passed to onDownloadSuccess is the app's copy.
     */
    public static void loadImage(Context context, final String url, final OnDownloadListener listener) {
        // The background callback holds the application context, not the caller's context.
        final Context appContext = context.getApplicationContext();
        // OkHttp runs both callbacks off the main thread, so each listener call is posted here.
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFailed(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx answer becomes an IOException so it takes the same failure path as
                    // a write error; a 404, for example, reaches onDownloadFailed as "HTTP 404".
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File dir;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        dir = appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    } else {
                        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    }
                    // If the folder cannot be made, the FileOutputStream below throws and the
                    // download is reported as failed.
                    dir.mkdirs();
                    // The time stamp keeps names apart between downloads; the .png suffix and the
                    // MediaStore MIME type are fixed whatever the server sends.
                    final File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
                    // contentLength is -1 when the length is unknown; the total > 0 check then
                    // skips all progress updates.
                    long total = response.body().contentLength();
                    InputStream is = response.body().byteStream();
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[2048];
                        long sum = 0;
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            if (total > 0) {
                                // The multiplication is done in long before dividing: 2048 bytes
                                // of a 4096-byte body give 50, and the last chunk gives 100.
                                final int progress = (int) (sum * 100 / total);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDownloading(progress);
                                    }
                                });
                            }
                        }
                        fos.flush();
                    } finally {
                        // Both streams are closed even when a read or write throws; the outer
                        // finally still closes the response.
                        fos.close();
                        is.close();
                    }
                    // Below Android 10 the image already sits in the public Pictures folder, so
                    // only 10+ needs the MediaStore copy.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        insertToGallery(appContext, file);
                    }
                    // Success is posted only after the file is closed and, on Android 10+, the
                    // gallery copy is written.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFailed(e);
                        }
                    });
                } finally {
                    // Closing the response releases the connection whether the save succeeded or
                    // failed.
                    response.close();
                }
            }
        });
    }

    /**
     * Android 10+：复制到 MediaStore 的 Pictures 目录，相册可见。
     */
    private static void insertToGallery(Context context, File file) throws IOException {
        // Creates a MediaStore row under Pictures with the file's name, then streams the file's
        // bytes into it. A null Uri or stream becomes an IOException, which loadImage reports as a
        // failure while the app's own copy stays on disk.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("MediaStore insert failed");
        }
        OutputStream os = resolver.openOutputStream(uri);
        if (os == null) {
            throw new IOException("MediaStore open failed");
        }
        InputStream is = new FileInputStream(file);
        try {
            byte[] buf = new byte[2048];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.flush();
        } finally {
            is.close();
            os.close();
        }
    }
}
