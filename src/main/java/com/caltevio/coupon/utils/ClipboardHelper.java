package com.caltevio.coupon.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

/**
 * 剪贴板读取/清空（口令识别用）。
 */
public class ClipboardHelper {

    @SuppressLint("StaticFieldLeak")
    private static ClipboardHelper instance;
    private final Context context;
    private final ClipboardManager clipboardManager;

    private ClipboardHelper(Context context) {
        this.context = context.getApplicationContext();
        clipboardManager = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static synchronized ClipboardHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ClipboardHelper(context);
        }
        return instance;
    }

    /**
     * Text of the first item of the primary clip, or null when the clipboard is empty. From Android 10 on
     * the system gives the clip only while the app's window has input focus; otherwise this is null.
     */
    public String getClipText() {
        if (!clipboardManager.hasPrimaryClip()) {
            return null;
        }
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clipData.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }

    /**
     * 清空剪贴板，之后 getClipText 返回 null（Android 9 以下为 ""）。
     */
    public void clearClip() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            clipboardManager.clearPrimaryClip();
        } else {
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
        }
    }
}
