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
        // Empty or null links do nothing. http/https links open in WebViewActivity with the whole
        // link, ttmg links are routed by host, and any other scheme or unknown ttmg host is
        // ignored.
        if (!TextUtils.isEmpty(targetName)) {
            Uri uri = Uri.parse(targetName);
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                // context should be an Activity, because starting an activity from another Context
                // without FLAG_ACTIVITY_NEW_TASK fails.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", targetName);
                context.startActivity(intent);
            } else if ("ttmg".equals(uri.getScheme())) {
                // A ttmg link must carry a host, since switching on a null host throws
                // NullPointerException.
                switch (uri.getHost()) {
                    case "tbsearch":
                        // The search tab is picked by check (0 tb, 1 jd, 2 pdd, 3 vph), always
                        // with an empty keyword.
                        Intent intent = new Intent(context, SearchActivity.class);
                        intent.putExtra("keyword", "");
                        intent.putExtra("check",0);
                        context.startActivity(intent);
                        break;
                    case "jdsearch":
                        Intent intent1 = new Intent(context, SearchActivity.class);
                        intent1.putExtra("keyword", "");
                        intent1.putExtra("check",1);
                        context.startActivity(intent1);
                        break;
                    case "pddsearch":
                        Intent intent2 = new Intent(context, SearchActivity.class);
                        intent2.putExtra("keyword", "");
                        intent2.putExtra("check",2);
                        context.startActivity(intent2);
                        break;
                    case "vphsearch":
                        Intent intent3 = new Intent(context, SearchActivity.class);
                        intent3.putExtra("keyword", "");
                        intent3.putExtra("check",3);
                        context.startActivity(intent3);
                        break;
                    case "tbgoods":
                        Intent intent4 = new Intent(context, TbDetailActivity.class);
                        // The path without its leading "/" is split on "/": the first part becomes
                        // ITEM_ID, and the second, when present, becomes COUPON_ID.
                        String[] str = uri.getPath().replaceFirst("/", "").split("/");
                        if (str.length > 0) {
                            intent4.putExtra(TbDetailActivity.ITEM_ID, str[0]);
                        }
                        if (str.length > 1) {
                            intent4.putExtra(TbDetailActivity.COUPON_ID, str[1]);
                        }

                        context.startActivity(intent4);
                        break;
                    case "jdgoods":
                        Intent intent5 = new Intent(context, JDGoodsDetailActivity.class);

                        String[] str5 = uri.getPath().replaceFirst("/", "").split("/");
                        if (str5.length > 0) {
                            // The JD, PDD and VPH detail screens also receive the id under
                            // TbDetailActivity.ITEM_ID, so they must read that key.
                            intent5.putExtra(TbDetailActivity.ITEM_ID, str5[0]);
                        }
                        context.startActivity(intent5);
                        break;
                    case "pddgoods":
                        Intent intent6 = new Intent(context, PddGoodsDetailActivity.class);

                        String[] str6 = uri.getPath().replaceFirst("/", "").split("/");
                        if (str6.length > 0) {
                            intent6.putExtra(TbDetailActivity.ITEM_ID, str6[0]);
                        }
                        context.startActivity(intent6);
                        break;
                    case "vphgoods":
                        Intent intent7 = new Intent(context, VphGoodsDetailActivity.class);

                        String[] str7 = uri.getPath().replaceFirst("/", "").split("/");
                        if (str7.length > 0) {
                            intent7.putExtra(TbDetailActivity.ITEM_ID, str7[0]);
                        }
                        context.startActivity(intent7);
                        break;
                    case "shareminipargram":
                        // username and path come from query parameters and are null when the link
                        // lacks them.
                        ShareUtils.jumpWXLaunchMiniProgram(uri.getQueryParameter("username"), uri.getQueryParameter("path"));
                        break;
                    case "tborderlist":
                        // Order platform numbers differ from the search check values: 1 tb, 2 pdd,
                        // 3 jd, 4 vph.
                        Intent intent8 = new Intent(context, OrderActivity.class);
                        intent8.putExtra("platform",1);
                        context.startActivity(intent8);
                        break;
                    case "pddorderlist":
                        Intent intent9 = new Intent(context, OrderActivity.class);
                        intent9.putExtra("platform",2);
                        context.startActivity(intent9);
                        break;
                    case "jdorderlist":
                        Intent intent10 = new Intent(context, OrderActivity.class);
                        intent10.putExtra("platform",3);
                        context.startActivity(intent10);
                        break;
                    case "vphorderlist":
                        Intent intent11 = new Intent(context, OrderActivity.class);
                        intent11.putExtra("platform",4);
                        context.startActivity(intent11);
                        break;
                    case "login":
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
     * @param data    传入包名
     */
    public static boolean checkHasInstalledApp(Context context, String data) {
        boolean flag = false;
        PackageManager pm = context.getPackageManager();
        try {
            // Returns true only if the lookup succeeds. A missing package or any RuntimeException
            // from the lookup gives false.
            pm.getPackageInfo(data, PackageManager.GET_GIDS);
            flag = true;
        } catch (PackageManager.NameNotFoundException e) {
            flag = false;
        } catch (RuntimeException e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 编码
     */
    public static String getURLEncoderString(String str) {
        String result = "";
        if (null == str) {
            return "";
        }
        try {
            // Form encoding in UTF-8 turns spaces into "+", so "a b&c" gives "a+b%26c". Null input
            // returns "", and a rejected charset leaves the result empty.
            result = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
