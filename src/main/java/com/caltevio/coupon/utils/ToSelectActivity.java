/*
 * Turns a link string into a screen change. http or https links open in WebViewActivity with the
 * link in the "url" extra. ttmg links are dispatched on their host to a search, goods detail,
 * order list, login or main screen, or to a mini-program launch through ShareUtils. Other schemes,
 * empty input and unknown ttmg hosts do nothing. Two static helpers sit beside it: one checks
 * through PackageManager whether a package is installed, and one URL-encodes a string as UTF-8.
 */
package com.caltevio.coupon.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.caltevio.coupon.pdd.ui.activity.PddGoodsDetailActivity;
import com.caltevio.coupon.ui.activity.JDGoodsDetailActivity;
import com.caltevio.coupon.ui.activity.JDMainActivity;
import com.caltevio.coupon.ui.activity.LoginOrRegisterActivity;
import com.caltevio.coupon.ui.activity.OrderActivity;
import com.caltevio.coupon.ui.activity.SearchActivity;
import com.caltevio.coupon.ui.activity.TbDetailActivity;
import com.caltevio.coupon.ui.activity.WebViewActivity;
import com.caltevio.coupon.vph.ui.activity.VphGoodsDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ToSelectActivity {


    /**
     * 处理链接跳转
     */
    public static void toChangedActivity(Context context, String targetName) {
        // A null or empty targetName is ignored, so callers need not check it first.
        if (!TextUtils.isEmpty(targetName)) {
            Uri uri = Uri.parse(targetName);
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", targetName);
                context.startActivity(intent);
            } else if ("ttmg".equals(uri.getScheme())) {
                // Each host picks one screen; a host not listed here matches no case, and the call
                // ends without starting anything.
                switch (uri.getHost()) {
                    // The four search hosts all open SearchActivity with an empty keyword and
                    // differ only in the "check" extra: 0 for tbsearch, 1 for jdsearch, 2 for
                    // pddsearch and 3 for vphsearch.
                    case "tbsearch":
                        Intent tbSearchIntent = new Intent(context, SearchActivity.class);
                        tbSearchIntent.putExtra("keyword", "");
                        tbSearchIntent.putExtra("check",0);
                        context.startActivity(tbSearchIntent);
                        break;
                    case "jdsearch":
                        Intent jdSearchIntent = new Intent(context, SearchActivity.class);
                        jdSearchIntent.putExtra("keyword", "");
                        jdSearchIntent.putExtra("check",1);
                        context.startActivity(jdSearchIntent);
                        break;
                    case "pddsearch":
                        Intent pddSearchIntent = new Intent(context, SearchActivity.class);
                        pddSearchIntent.putExtra("keyword", "");
                        pddSearchIntent.putExtra("check",2);
                        context.startActivity(pddSearchIntent);
                        break;
                    case "vphsearch":
                        Intent vphSearchIntent = new Intent(context, SearchActivity.class);
                        vphSearchIntent.putExtra("keyword", "");
                        vphSearchIntent.putExtra("check",3);
                        context.startActivity(vphSearchIntent);
                        break;
                    case "tbgoods":
                        Intent tbGoodsIntent = new Intent(context, TbDetailActivity.class);
                        // The path without its leading "/" is split on "/": the first part becomes
                        // ITEM_ID, and the second, when present, becomes COUPON_ID.
                        String[] tbSegments = uri.getPath().replaceFirst("/", "").split("/");
                        if (tbSegments.length > 0) {
                            tbGoodsIntent.putExtra(TbDetailActivity.ITEM_ID, tbSegments[0]);
                        }
                        if (tbSegments.length > 1) {
                            tbGoodsIntent.putExtra(TbDetailActivity.COUPON_ID, tbSegments[1]);
                        }

                        context.startActivity(tbGoodsIntent);
                        break;
                    case "jdgoods":
                        Intent jdGoodsIntent = new Intent(context, JDGoodsDetailActivity.class);

                        String[] jdSegments = uri.getPath().replaceFirst("/", "").split("/");
                        if (jdSegments.length > 0) {
                            jdGoodsIntent.putExtra(TbDetailActivity.ITEM_ID, jdSegments[0]);
                        }
                        context.startActivity(jdGoodsIntent);
                        break;
                    case "pddgoods":
                        Intent pddGoodsIntent = new Intent(context, PddGoodsDetailActivity.class);

                        String[] pddSegments = uri.getPath().replaceFirst("/", "").split("/");
                        if (pddSegments.length > 0) {
                            pddGoodsIntent.putExtra(TbDetailActivity.ITEM_ID, pddSegments[0]);
                        }
                        context.startActivity(pddGoodsIntent);
                        break;
                    case "vphgoods":
                        Intent vphGoodsIntent = new Intent(context, VphGoodsDetailActivity.class);

                        String[] vphSegments = uri.getPath().replaceFirst("/", "").split("/");
                        if (vphSegments.length > 0) {
                            vphGoodsIntent.putExtra(TbDetailActivity.ITEM_ID, vphSegments[0]);
                        }
                        context.startActivity(vphGoodsIntent);
                        break;
                    case "shareminipargram":
                        // The username and path query parameters are passed on as
                        // getQueryParameter returns them: decoded, or null when absent.
                        ShareUtils.jumpWXLaunchMiniProgram(uri.getQueryParameter("username"), uri.getQueryParameter("path"));
                        break;
                    case "tborderlist":
                        // The order-list hosts open OrderActivity with a "platform" extra of 1 for
                        // tborderlist, 2 for pddorderlist, 3 for jdorderlist and 4 for
                        // vphorderlist; JD and PDD are numbered in a different order here than in
                        // the search "check" values.
                        Intent tbOrdersIntent = new Intent(context, OrderActivity.class);
                        tbOrdersIntent.putExtra("platform",1);
                        context.startActivity(tbOrdersIntent);
                        break;
                    case "pddorderlist":
                        Intent pddOrdersIntent = new Intent(context, OrderActivity.class);
                        pddOrdersIntent.putExtra("platform",2);
                        context.startActivity(pddOrdersIntent);
                        break;
                    case "jdorderlist":
                        Intent jdOrdersIntent = new Intent(context, OrderActivity.class);
                        jdOrdersIntent.putExtra("platform",3);
                        context.startActivity(jdOrdersIntent);
                        break;
                    case "vphorderlist":
                        Intent vphOrdersIntent = new Intent(context, OrderActivity.class);
                        vphOrdersIntent.putExtra("platform",4);
                        context.startActivity(vphOrdersIntent);
                        break;
                    case "login":
                        // The login and jdmain hosts open their screen with no extras.
                        context.startActivity(new Intent(context, LoginOrRegisterActivity.class));
                        break;
                    case "jdmain":
                        context.startActivity(new Intent(context, JDMainActivity.class));
                        break;
                }

            }
        }
    }

    /**
     * 检查是否安装指定应用
     *
     * @param pkgName 传入包名
     */
    public static boolean checkHasInstalledApp(Context context, String pkgName) {
        // Returns true only when getPackageInfo finds the package; a NameNotFoundException, or any
        // RuntimeException from the lookup, yields false. Only the success of the call matters,
        // and the returned info is discarded.
        boolean installed = false;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(pkgName, PackageManager.GET_GIDS);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        } catch (RuntimeException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * 编码
     */
    public static String getURLEncoderString(String str) {
        // A null input returns "" at once. Otherwise the string is form-encoded as UTF-8, so "a
        // b&c" becomes "a+b%26c". If the encoding were unsupported, the result would stay "".
        String result = "";
        if (null == str) {
            return "";
        }
        try {
            result = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
