package com.caltevio.coupon.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储（SharedPreferences）：登录用户信息、首次启动标记、搜索历史。
 */
public class SpUtil {

    private static final String FILE_NAME = "coupon_sp";

    public static final String tokenId = "tokenId";
    public static final String userId = "userId";
    public static final String nickname = "nickname";
    public static final String realname = "realname";
    public static final String mobile = "mobile";
    public static final String headimg = "headimg";
    public static final String urole = "urole";
    /** "false" once the privacy dialog was accepted; "" before that. */
    public static final String firstApp = "firstApp";
    /** JSON array string of recent search words. */
    public static final String history = "history";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" for a missing key (and for a key stored as null), never null.
     */
    public static String getString(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    /**
     * A null value removes the key, so getString then returns "".
     */
    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    /**
     * 退出登录：只清除登录用户的信息，firstApp 和 history 保留。
     */
    public static void cleanSharedPreference(Context context) {
        getSp(context).edit()
                .remove(tokenId)
                .remove(userId)
                .remove(nickname)
                .remove(realname)
                .remove(mobile)
                .remove(headimg)
                .remove(urole)
                .apply();
    }
}
