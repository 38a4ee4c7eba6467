/*
 * Holds app-wide constant strings: the app IDs for the WeChat, Tencent and Weibo platforms, the
 * start page loaded by BrowserActivity, the name under which its JavaScript bridge is registered,
 * the share-type keys, and the Weibo OAuth redirect and scope.
 */
package com.quavilia.housekeeper.common;

/**
 * 全局常量值
 */
public interface GlobalConstant {
    // 微信开放平台申请应用获取的值
    String WX_APP_ID = "YOUR_WX_APP_ID";

    // 腾讯开放平台申请应用获取的值
    String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";

    // 新浪微博开放平台应用获取的值
    String WEIBO_APP_ID = "YOUR_WEIBO_APP_ID";

    // 主页面 URL
    String ROOT_PATH = "https://www.app.example/?appOrignType=android";

    // JS 对应的函数名称
    String JS_FUNCTION_NAME = "appJsWebViewBridge";

    /**
     * Share-type keys: the screens put one of these five values into ShareInfo's type before
     * calling ShareUtils.share.
     */
    String SHARE_WECHAT = "wechat";

    String SHARE_WECHAT_QZONE = "wechatQzone";

    String SHARE_WEIBO = "sinaWeibo";

    String SHARE_QZONE = "qzone";

    String SHARE_QQ = "qq";

    /**
     * 微博回调地址
     */
    String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    /**
     * 微博请求权限范围
     */
    String SCOPE =
            "email,direct_messages_read,direct_messages_write," +
                    "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                    "follow_app_official_microblog," + "invitation_write";
}
