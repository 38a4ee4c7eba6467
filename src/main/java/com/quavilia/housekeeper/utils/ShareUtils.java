/*
 * Sends a ShareInfo's title, description and page URL to QQ, Qzone, a WeChat chat, the WeChat
 * timeline or Weibo, chosen by its type. Each branch first checks that the target app is installed
 * and shows a toast if it is not. QQ and Qzone need the caller's IUiListener and Weibo needs the
 * caller's WbShareHandler; if that object is null, the branch returns without a toast. WeChat and
 * Weibo thumbnails come from the launcher icon. Nothing is kept between calls: the SDK entry
 * objects are created again on each share.
 */
package com.quavilia.housekeeper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.quavilia.housekeeper.R;
import com.quavilia.housekeeper.bean.ShareInfo;
import com.quavilia.housekeeper.common.GlobalConstant;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ShareUtils {

    /**
     * 分享构建方法
     */
    public static void share(Activity context, ShareInfo shareInfo, IUiListener qqCallBack, WbShareHandler handler) {
        if (shareInfo != null) {
            // A type with no matching case, like a null ShareInfo, does nothing.
            switch (shareInfo.getType()) {
                case GlobalConstant.SHARE_QQ:
                    shareQQ(context, shareInfo, qqCallBack);
                    break;
                case GlobalConstant.SHARE_QZONE:
                    shareToQQzone(context, shareInfo, qqCallBack);
                    break;
                case GlobalConstant.SHARE_WECHAT:
                    // The boolean picks the WeChat scene: true for a chat session, false for the
                    // timeline.
                    shareWechat(context, shareInfo, true);
                    break;
                case GlobalConstant.SHARE_WECHAT_QZONE:
                    shareWechat(context, shareInfo, false);
                    break;
                case GlobalConstant.SHARE_WEIBO:
                    shareWeibo(context, shareInfo, handler);
                    break;
            }
        }
    }

    /**
     * 分享到qq好友
     *
     * @param context
     * @param shareInfo
     */
    private static void shareQQ(Activity context, ShareInfo shareInfo, IUiListener qqCallBack) {
        // The listener is passed to shareToQQ to receive the result; without it the share is
        // dropped before the install check, so no toast appears.
        if (qqCallBack == null) {
            return;
        }

        // 如果没有安装QQ
        if (!isInstalled(context, "com.tencent.mobileqq")) {
            ToastUtils.show(context, "您未安装QQ客户端或者版本太旧，无法进行分享!");
            return;
        }
        final Bundle params = new Bundle();
        // The keys are the Bundle names the Tencent SDK reads; the page URL goes in as the link
        // target and the app name is read from resources.
        params.putInt("req_type", 1);//分享的类型
        params.putString("title", shareInfo.getTitle());//分享时显示的标题
        params.putString("summary", shareInfo.getDescribe());//分享时显示的摘要
        params.putString("targetUrl", shareInfo.getPageUrl());//分享详情地址
        params.putString("appName", context.getString(R.string.app_name));//应用名称
        // A Tencent instance is created with the app id on every share rather than cached.
        Tencent mTencent = Tencent.createInstance(GlobalConstant.TENCENT_APP_ID, context);
        mTencent.shareToQQ(context, params, qqCallBack);
    }

    /**
     * 分享到qq空间
     *
     * @param context
     * @param shareInfo
     */
    private static void shareToQQzone(Activity context, ShareInfo shareInfo, IUiListener qqCallBack) {
        if (qqCallBack == null) {
            return;
        }

        // 如果没有安装QQ
        if (!isInstalled(context, "com.tencent.mobileqq")) {
            ToastUtils.show(context, "您未安装QQ客户端或者版本太旧，无法进行分享!");
            return;
        }
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);//分享的类型
        params.putString("title", shareInfo.getTitle());//分享时显示的标题
        params.putString("summary", shareInfo.getDescribe());//分享时显示的摘要
        params.putString("targetUrl", shareInfo.getPageUrl());//分享详情地址
        // The image list is left empty, so this code passes no image URLs to Qzone.
        ArrayList<String> imageUrls = new ArrayList<String>();
        params.putStringArrayList("imageUrl", imageUrls);
        params.putInt("cflag", 1);
        Tencent mTencent = Tencent.createInstance(GlobalConstant.TENCENT_APP_ID, context);
        mTencent.shareToQzone(context, params, qqCallBack);
    }

    /**
     * 分享到微信
     *
     * @param context
     * @param shareInfo
     */
    private static void shareWechat(Activity context, ShareInfo shareInfo, boolean toFriend) {
        // The API is created with a null app id; the id is supplied by registerApp just before
        // sendReq, and that order must be kept.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);

        // 如果没有安装微信
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(context, "您未安装微信客户端或者版本太旧，无法进行分享!");
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject(shareInfo.getPageUrl());
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareInfo.getTitle();
        msg.description = shareInfo.getDescribe();

        // The thumbnail is the launcher icon encoded as PNG bytes by createThumbData.
        msg.thumbData = createThumbData(context);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current milliseconds gives each request its own transaction tag, e.g.
        // "Req" followed by the clock value.
        req.transaction = "Req" + System.currentTimeMillis();
        req.message = msg;

        if (toFriend) {
            req.scene = SendMessageToWX.Req.WXSceneSession;//发送给 微信 好友;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline; //发送到朋友圈
        }

        api.registerApp(GlobalConstant.WX_APP_ID);
        api.sendReq(req);
    }

    /**
     * 新浪微博分享
     *
     * @param context
     * @param shareInfo
     * @param handler
     */
    private static void shareWeibo(Activity context, ShareInfo shareInfo, WbShareHandler handler) {
        if (handler == null) {
            return;
        }

        // 如果没有安装新浪微博
        if (!isInstalled(context, "com.sina.weibo")) {
            ToastUtils.show(context, "您未安装微博客户端或者版本太旧，无法进行分享!");
            return;
        }

        // The SDK is installed with the app id, redirect URL and scope on every share, before the
        // message is built.
        WbSdk.install(context, new AuthInfo(context, GlobalConstant.WEIBO_APP_ID,
                GlobalConstant.REDIRECT_URL, GlobalConstant.SCOPE));
        WebpageObject mediaObject = new WebpageObject();
        // generateGUID gives each webpage object a fresh identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareInfo.getTitle();
        mediaObject.description = shareInfo.getDescribe();

        // 设置缩略图
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = shareInfo.getPageUrl();
        mediaObject.defaultText = shareInfo.getDescribe();
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = mediaObject;

        // registerApp runs on the caller's handler immediately before shareMessage sends the
        // message.
        handler.registerApp();
        handler.shareMessage(weiboMessage, false);
    }


    /**
     * Decodes the launcher icon, writes it to memory as PNG, and recycles the bitmap once the
     * bytes are taken. PNG is lossless, so the quality value 100 does not change the output.
     */
    private static byte[] createThumbData(Context context) {
        Bitmap thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        // 将图片压缩到字节流
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        thumbBmp.recycle();
        byte[] result = outputStream.toByteArray();

        try {
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    private static boolean isInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean hasInstalled = false;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package; the catch logs it
            // and leaves the result false.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            hasInstalled = packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return hasInstalled;
    }

}
