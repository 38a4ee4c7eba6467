/*
 * Stand-in for the old Weibo SDK's WbShareHandler (com.sina.weibo.sdk.share), which no registry
 * serves: shareMessage hands the page to the Weibo app as an ACTION_SEND Intent for its package,
 * started for a result; doResultIntent reads the app's answer, the int extra KEY_ERR_CODE.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final int REQUEST_CODE = 765;
    public static final String KEY_ERR_CODE = "_weibo_resp_errcode";
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    private final Activity activity;
    private String appKey;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    // Takes the app key that WbSdk.install was given.
    public void registerApp() {
        appKey = WbSdk.getAuthInfo().getAppKey();
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        WebpageObject page = message.mediaObject;
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE)
                .putExtra("appKey", appKey)
                .putExtra("identify", page.identify)
                .putExtra("title", page.title)
                .putExtra("description", page.description)
                .putExtra("actionUrl", page.actionUrl)
                .putExtra("defaultText", page.defaultText)
                .putExtra("thumbData", page.thumbData);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    // Results that carry no Weibo answer are not Weibo's and are left alone.
    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data == null || !data.hasExtra(KEY_ERR_CODE)) {
            return;
        }
        switch (data.getIntExtra(KEY_ERR_CODE, ERR_FAIL)) {
            case ERR_OK:
                callback.onWbShareSuccess();
                break;
            case ERR_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
