/*
 * Test screen for the share integrations. onCreate builds one sample ShareInfo and the Weibo share
 * handler. Each button handler sets the share type on that ShareInfo and calls ShareUtils.share
 * with the callbacks its platform uses. QQ and QZone results arrive through an IUiListener, Weibo
 * results come back through onActivityResult into the WbShareCallback methods, and the two WeChat
 * handlers pass no callbacks.
 */
package com.quavilia.housekeeper.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.quavilia.housekeeper.R;
import com.quavilia.housekeeper.bean.LocationInfo;
import com.quavilia.housekeeper.bean.ShareInfo;
import com.quavilia.housekeeper.common.GlobalConstant;
import com.quavilia.housekeeper.utils.PermissionsUtils;
import com.quavilia.housekeeper.utils.ShareUtils;
import com.quavilia.housekeeper.utils.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class MainActivity extends Activity implements WbShareCallback {
    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Requested together before reading the line number in getNativePhoneNumber.
     */
    private static final String[] READ_PHONE_PERMISSIONS = {
            Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_SMS,
    };

    // 上下文对象
    private Activity context;

    // 微博分享句柄
    private WbShareHandler weiboHandler;

    // 获取到的定位集合
    private LocationInfo locationInfo = new LocationInfo();

    // 获取到的电话号码
    private String phoneNumber;

    // 分享信息
    private ShareInfo shareInfo;

    /**
     * Creates the ShareInfo once with a fixed title, URL and description; every button handler
     * reuses that same object.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_main);

        // 数据初始化
        shareInfo = new ShareInfo(
                "测试标题",
                "http://www.baidu.com",
                "描述"
        );

        // 创建 WbShareHandler 微博分享类的对象
        weiboHandler = new WbShareHandler(context);
    }



    //获取定位
    private void getLocations() {

    }

    /**
     * 获取本机手机号（需动态权限）
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public void getNativePhoneNumber() {
        // With no telephony service it returns early; otherwise the number is read and logged only
        // after the permission check reports true.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) return;
        PermissionsUtils.checkPermissions(MainActivity.this, READ_PHONE_PERMISSIONS)
                .subscribe(result -> {
                    if (result) {
                        phoneNumber = tm.getLine1Number();
                        Log.e(TAG, "phoneNumber:" + phoneNumber);
                    }
                });

    }

    /**
     * Its View parameter fits a layout onClick handler; the toasts report completion or the
     * error's code, message and detail, and a cancel shows nothing.
     */
    public void qq(View view) {
        // The type is overwritten on each click, so the shared ShareInfo always holds the last
        // chosen platform.
        shareInfo.setType(GlobalConstant.SHARE_QQ);
        ShareUtils.share(context, shareInfo, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                ToastUtils.show(context, "分享完成");
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.show(context, "分享错误,code:" + uiError.errorCode + ",errorMessage:" + uiError.errorMessage + ",errorDetail:" + uiError.errorDetail);
            }

            @Override
            public void onCancel() {
            }
        }, null);
    }

    public void qzone(View view) {
        shareInfo.setType(GlobalConstant.SHARE_QZONE);
        ShareUtils.share(context, shareInfo, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                ToastUtils.show(context, "分享完成");
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.show(context, "分享错误,code:" + uiError.errorCode + ",errorMessage:" + uiError.errorMessage + ",errorDetail:" + uiError.errorDetail);
            }

            @Override
            public void onCancel() {
            }
        }, null);
    }

    public void wechat(View view) {
        shareInfo.setType(GlobalConstant.SHARE_WECHAT);
        // WeChat sharing gets neither a listener nor a Weibo handler, so this screen shows no
        // result for it.
        ShareUtils.share(this, shareInfo, null, null);
    }

    public void whatZone(View view) {
        shareInfo.setType(GlobalConstant.SHARE_WECHAT_QZONE);
        ShareUtils.share(this, shareInfo, null, null);
    }

    public void weibo(View view) {
        shareInfo.setType(GlobalConstant.SHARE_WEIBO);
        // Only the Weibo path gets weiboHandler; its outcome arrives later through
        // onActivityResult.
        ShareUtils.share(this, shareInfo, null, weiboHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to the Weibo handler, which calls back into
        // onWbShareSuccess, onWbShareCancel or onWbShareFail.
        this.weiboHandler.doResultIntent(data,this);
    }

    @Override
    public void onWbShareSuccess() {
        ToastUtils.show(context, "分享成功");
    }

    @Override
    public void onWbShareCancel() {
        ToastUtils.show(context, "分享取消");
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.show(context, "分享失败");
    }
}
