/*
 * Robolectric tests that launch the browser activity as the launcher would and exercise its page
 * bridge, pull to refresh, back key, location updates and permission requests. start grants the
 * given permissions, builds the launch activity, and keeps the WebView, its shadow and the
 * registered JS interface. It then drains the permission intents sent at launch and reports the
 * root page as started. Results are read from shadows: reload and goBack counts, evaluated
 * scripts, started intents and the location client shadow's static fields, which setUp resets
 * before each test.
 */
package com.quavilia.housekeeper.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.amap.api.location.AMapLocation;
import com.quavilia.housekeeper.KeeperApplication;
import com.quavilia.housekeeper.R;
import com.quavilia.housekeeper.common.GlobalConstant;
import com.quavilia.housekeeper.utils.PermissionsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMapLocationClient.class)
public class BrowserActivityTest {
    private Application application;
    private ActivityController<? extends BrowserActivity> controller;
    private BrowserActivity activity;
    private WebView webView;
    private ShadowWebView shadowWebView;
    private BrowserActivity.JSInterface bridge;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        // These fields are static on the shadow, so values from an earlier test would otherwise
        // carry over.
        ShadowAMapLocationClient.started = false;
        ShadowAMapLocationClient.live = 0;
    }

    // Started as Android starts the launcher: from the manifest's MAIN/LAUNCHER entry.
    private void start(String... granted) throws Exception {
        shadowOf(application).grantPermissions(granted);
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends BrowserActivity> launched = Class.forName(launch.getComponent().getClassName())
                .asSubclass(BrowserActivity.class);
        // setup creates, starts and resumes the activity and makes it visible before any
        // assertion.
        controller = Robolectric.buildActivity(launched, launch).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.web_view);
        shadowWebView = shadowOf(webView);
        bridge = (BrowserActivity.JSInterface) shadowWebView.getJavascriptInterface(GlobalConstant.JS_FUNCTION_NAME);
        // 启动时对未授权的权限发出的申请
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        // Reports the root page as the one being loaded; the account test later switches pages the
        // same way.
        open(GlobalConstant.ROOT_PATH);
    }

    // WebView 开始加载页面时的回调
    private void open(String url) {
        shadowWebView.getWebViewClient().onPageStarted(webView, url, null);
    }

    private void drag(float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        // Down, a move halfway, a move at the end and up, each 20 ms apart; the drag can start on
        // the first move, and the second sets the final offset.
        float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, actions[i], 100, ys[i], 0));
        }
        // One second of idle time covers the layout's 300 ms animations.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void launchLoadsRootPageWithBridgeAndStatusBarColour() throws Exception {
        start();
        assertTrue(application instanceof KeeperApplication);
        assertEquals(GlobalConstant.ROOT_PATH, shadowWebView.getLastLoadedUrl());
        assertTrue(GlobalConstant.ROOT_PATH.startsWith("https://"));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertTrue(bridge != null);
        // 未授予定位权限时不启动定位
        assertFalse(ShadowAMapLocationClient.started);
        assertEquals(Color.parseColor("#e7484b"), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void pullDownPastHeaderReloadsUntilPageFinishes() throws Exception {
        start();
        // 300 px of finger travel halves to 150 px of offset, which must reach the header height
        // for release to reload and keep the content shifted down.
        drag(100, 400);
        assertEquals(1, shadowWebView.getReloadInvocations());
        assertTrue(webView.getTranslationY() > 0);

        // The page finishing ends the refresh here; after the animation the content is back at 0.
        shadowWebView.getWebViewClient().onPageFinished(webView, GlobalConstant.ROOT_PATH);
        idle();
        assertEquals(0f, webView.getTranslationY(), 0f);
    }

    @Test
    public void shortPullOrPullUpDoesNotReload() throws Exception {
        start();
        // A 60 px pull halves to 30 px and springs back; the upward drag that follows must not
        // reload either.
        drag(100, 160);
        drag(400, 100);
        assertEquals(0, shadowWebView.getReloadInvocations());
        assertEquals(0f, webView.getTranslationY(), 0f);
    }

    @Test
    public void backKeyGoesBackWhenItCanElseClosesPage() throws Exception {
        start();
        shadowWebView.setCanGoBack(true);
        pressBack();
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowWebView.setCanGoBack(false);
        pressBack();
        // goBack stays at 1: without history, back finishes the activity instead of going back.
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void accountRoundTripsThroughPreferences() throws Exception {
        start();
        // Before any save, both fields come back as empty strings inside the JSON.
        assertEquals("{\"userName\":\"\",\"userPassword\":\"\"}", bridge.getAppAccountInfo());
        bridge.saveAppAccountInfo("{\"userName\":\"lili\",\"userPassword\":\"pw1\"}");
        assertEquals("{\"userName\":\"lili\",\"userPassword\":\"pw1\"}", bridge.getAppAccountInfo());

        // 其他站点或明文加载的页面取不到保存的用户信息和手机号
        open("https://other.example/");
        assertNull(bridge.getAppAccountInfo());
        assertNull(bridge.getAppUserTel());
        // The same address over http is refused as well.
        open(GlobalConstant.ROOT_PATH.replace("https:", "http:"));
        assertNull(bridge.getAppAccountInfo());
    }

    @Test
    public void pageChangesStatusBarColour() throws Exception {
        start();
        // The colour arrives from the page as JSON text and is applied to the status bar
        // unchanged.
        bridge.changeImmersionBarColor("{\"color\":\"#1e88e5\"}");
        assertEquals(Color.parseColor("#1e88e5"), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void locationReachesPageAndBridge() throws Exception {
        // Granting both location permissions at launch lets the activity start locating without
        // asking.
        start(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(ShadowAMapLocationClient.started);

        AMapLocation location = new AMapLocation("");
        location.setLatitude(31.23);
        location.setLongitude(121.47);
        location.setCity("上海市");
        location.setPoiName("外滩");
        // Calls the listener the activity registered, as a location update from the client would.
        ShadowAMapLocationClient.listener.onLocationChanged(location);

        String json = bridge.getAppAddress();
        assertTrue(json.contains("\"latitude\":31.23") && json.contains("\"locality\":\"上海市\"")
                && json.contains("\"interest\":\"外滩\""));
        // The same JSON that the bridge returns is also pushed into the page through callJS.
        assertEquals("javascript:callJS(" + json + ")", shadowWebView.getLastEvaluatedJavascript());

        // 暂停时停止定位，恢复时重新定位，始终只有一个 client
        controller.pause();
        assertFalse(ShadowAMapLocationClient.started);
        controller.resume();
        assertTrue(ShadowAMapLocationClient.started);
        // live stays at 1 across pause and resume, so resuming does not leave an extra client
        // behind.
        assertEquals(1, ShadowAMapLocationClient.live);
        controller.pause().stop().destroy();
        // Destroying the activity destroys its client, which brings the count back to zero.
        assertEquals(0, ShadowAMapLocationClient.live);
    }

    @Test
    public void phoneNumberComesFromLineOne() throws Exception {
        // The line number is set before launch, and the phone permissions are granted in start.
        shadowOf(application.getSystemService(TelephonyManager.class)).setLine1Number("13800138000");
        start(Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_SMS);
        assertEquals("13800138000", bridge.getAppUserTel());
    }

    @Test
    public void callOpensDialerOnlyForATel() throws Exception {
        start(Manifest.permission.CALL_PHONE);
        // An empty tel starts nothing; a non-empty one opens the dialer with a tel: URI rather
        // than placing the call.
        bridge.callUpTelphone("{\"tel\":\"\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());

        bridge.callUpTelphone("{\"tel\":\"10086\"}");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }

    @Test
    public void deniedRequestEmitsFalse() throws Exception {
        start();
        List<Boolean> results = new ArrayList<>();
        // start did not grant CALL_PHONE, so this goes through the permission fragment.
        PermissionsUtils.checkPermissions(activity, Manifest.permission.CALL_PHONE).subscribe(results::add);
        // Idling runs the fragment commit, whose onCreate makes the request seen below as an
        // activity started for result.
        idle();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The denied answer comes back through the fragment, which rechecks the permission and
        // emits a single false.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CALL_PHONE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        assertEquals(List.of(false), results);
    }
}
