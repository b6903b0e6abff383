/*
 * Builds WeChat open SDK request objects and hands each to CouponApp's IWXAPI; neither method
 * waits for or returns the outcome.
 */
package com.caltevio.coupon.utils;

import com.caltevio.coupon.CouponApp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

/**
 * 微信分享 / 打开小程序，经 CouponApp 的 IWXAPI 发出；结果回到 WXEntryActivity（分享 type 2，小程序 type 19）。
 */
public class ShareUtils {

    /**
     * 分享文字到微信会话。
     */
    public static void shareWXText(String text) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Prefix plus time stamp gives each share request its own transaction id.
        req.transaction = "text" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession sends to a chat the user picks, not to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        CouponApp.getInstance().getIwxApi().sendReq(req);
    }

    /**
     * 打开小程序（正式版）。userName 是小程序原始 id，path 是页面路径（可为空）。
     */
    public static void jumpWXLaunchMiniProgram(String userName, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // Release type opens the published mini program rather than a test or preview build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        CouponApp.getInstance().getIwxApi().sendReq(req);
    }
}
