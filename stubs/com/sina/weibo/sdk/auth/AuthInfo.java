/*
 * Stand-in for the old Weibo SDK's AuthInfo (com.sina.weibo.sdk.auth), which no registry serves:
 * it keeps the app key; the redirect URL and scope serve only the web sign-in, not sharing.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
