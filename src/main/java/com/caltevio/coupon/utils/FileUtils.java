package com.caltevio.coupon.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    /**
     * The folder the update APK is saved to: the app's external Download folder. On Android 10+
     * DownApkUtil saves into getExternalFilesDirs(DIRECTORY_DOWNLOADS)[0], which is this folder, and below
     * that it saves into the folder passed in, so both paths agree.
     */
    public static String getThisAppRootPath(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    /**
     * 文件是否存在；path 为空时返回 false。
     */
    public static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }
}
