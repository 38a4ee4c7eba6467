package com.quavilia.housekeeper.main;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for an installed WeChat app: the IWXAPI it gives is installed, takes the app ID once
 * registered, and keeps the requests sent to it.
 */
@Implements(WXAPIFactory.class)
public class ShadowWXAPIFactory {
    static final List<BaseReq> sent = new ArrayList<>();

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId) {
        boolean[] registered = {false};
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "registerApp":
                            return registered[0] = true;
                        case "sendReq":
                            return registered[0] && sent.add((BaseReq) args[0]);
                        default:
                            return true;
                    }
                });
    }
}
