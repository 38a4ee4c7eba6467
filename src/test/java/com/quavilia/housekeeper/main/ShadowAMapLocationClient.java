/*
 * Robolectric shadow whose static fields outlast any one client: live counts constructed minus
 * destroyed clients, started follows start, stop and destroy, and listener keeps the last one
 * registered. The activity test resets started and live in setUp, but not listener.
 */
package com.quavilia.housekeeper.main;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's location: records the start and the listener, and never lets the
 * real client reach for its servers.
 */
@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {
    static AMapLocationListener listener;
    static boolean started;
    static int live;

    @Implementation
    protected void __constructor__(Context context) {
        // Each construction adds one and onDestroy takes one away, so a full lifecycle returns the
        // count to 0.
        live++;
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener locationListener) {
        listener = locationListener;
    }

    @Implementation
    protected void startLocation() {
        started = true;
    }

    @Implementation
    protected void stopLocation() {
        started = false;
    }

    @Implementation
    protected void onDestroy() {
        started = false;
        live--;
    }
}
