package com.caltevio.coupon.utils;

import java.io.File;

/**
 * DownApkUtil 的下载回调。
 */
public interface OnDownloadListener {

    void onDownloadSuccess(File file);

    /** progress: 0-100 */
    void onDownloading(int progress);

    void onDownloadFailed();

    /** Called on the main thread after setCancleApp(true). */
    void onDownloadStop();
}
