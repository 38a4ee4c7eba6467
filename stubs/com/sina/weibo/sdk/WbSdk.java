/*
 * Stand-in for the old Weibo SDK's WbSdk (com.sina.weibo.sdk), which no registry serves: it keeps
 * the app's AuthInfo for WbShareHandler.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo authInfo) {
        WbSdk.authInfo = authInfo;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
