/*
 * Hosts the web app in a WebView and connects it to native features. onCreate configures the
 * WebView, registers JSInterface under GlobalConstant.JS_FUNCTION_NAME and makes pull-to-refresh
 * reload the page. onResume restarts location tracking and the phone-number read, and onPause
 * stops tracking. Each location fix is stored in locationInfo and, when the current page is on the
 * root site, pushed into the page through callJS. JSInterface methods, called from page scripts,
 * read or store account data in the shared preferences, start shares, change the status bar color
 * and open the dialer; pageUrl, set at each page start, decides whether the location push and
 * three of the getters answer.
 */
package com.quavilia.housekeeper.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.hjq.permissions.Permission;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.quavilia.housekeeper.KeeperApplication;
import com.quavilia.housekeeper.R;
import com.quavilia.housekeeper.bean.LocationInfo;
import com.quavilia.housekeeper.bean.ShareInfo;
import com.quavilia.housekeeper.bean.UserInfo;
import com.quavilia.housekeeper.common.Dic;
import com.quavilia.housekeeper.common.GlobalConstant;
import com.quavilia.housekeeper.pulltorefresh.OnPullRefreshListener;
import com.quavilia.housekeeper.pulltorefresh.PullToRefreshLayout;
import com.quavilia.housekeeper.utils.JsonUtils;
import com.quavilia.housekeeper.utils.PermissionsUtils;
import com.quavilia.housekeeper.utils.ShareUtils;
import com.quavilia.housekeeper.utils.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BrowserActivity extends Activity implements WbShareCallback {
    public static final String TAG = BrowserActivity.class.getSimpleName();

    /**
     * Requested together by getNativePhoneNumber; the subscriber reads the line number only when
     * the check reports true.
     */
    private static final String[] READ_PHONE_PERMISSIONS = {
            Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_SMS,
    };

    /**
     * The activity itself, set in onCreate and used for system services, toasts, permission checks
     * and share calls.
     */
    private Activity context;

    private WebView webView;

    private PullToRefreshLayout pullToRefreshLayout;

    /**
     * Application-wide preferences from KeeperApplication, which hold the saved account under the
     * Dic keys.
     */
    private SharedPreferences sp;

    /**
     * Created in onCreate and passed to ShareUtils by shareSiteApp; onActivityResult feeds it
     * results so the outcome reaches this class's WbShareCallback methods.
     */
    private WbShareHandler weiboHandler;

    // 获取到的定位信息的集合
    private LocationInfo locationInfo = new LocationInfo();

    // 获取到的电话号码
    private String phoneNumber;

    // 定位 client，暂停时停止，恢复时重新创建
    private AMapLocationClient locationClient;

    // 当前页面的 URL，JS 调用在后台线程，不能直接读 webView.getUrl()
    private volatile String pageUrl;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // KeeperApplication.i() is already set here, because Application.onCreate runs before any
        // activity is created.
        sp = KeeperApplication.i().sp;
        setContentView(R.layout.activity_browser);

        webView = findViewById(R.id.web_view);
        pullToRefreshLayout = findViewById(R.id.refresh);

        // 加载主页面
        webView.loadUrl(GlobalConstant.ROOT_PATH);

        WebSettings webSettings = webView.getSettings();
        //允许JS代码的执行
        webSettings.setJavaScriptEnabled(true);
        //允许在WebView中打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 打开本地DOM存储
        webSettings.setDomStorageEnabled(true);

        //设置缓存大小
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        // App cache files go in the app's private cache directory; the size cap above is 1024 *
        // 1024 * 8 = 8,388,608 bytes.
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        // 将 Java 类 JSInterface 暴露给 JS
        webView.addJavascriptInterface(new JSInterface(), GlobalConstant.JS_FUNCTION_NAME);
        // Deferring to the default shouldOverrideUrlLoading lets links load inside this WebView
        // instead of opening another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded at every page start, so isRootSite, which can run on the JavaScript
                // bridge thread, judges the page now loading rather than the previous one.
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 页面加载完成，下拉刷新状态消失
                pullToRefreshLayout.finishRefresh();
            }
        });
        // Alerts get the default WebChromeClient handling.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        // Only pull-down refresh is used; load-more is switched off, so onLoadMore stays empty.
        pullToRefreshLayout.setCanLoadMore(false);
        pullToRefreshLayout.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefresh() {
                // The refresh spinner stays up until onPageFinished calls finishRefresh for the
                // reloaded page.
                webView.reload();
            }
        });

        // 创建 WbShareHandler 微博分享类的对象
        weiboHandler = new WbShareHandler(context);

        // Sets the first status bar color; the page can change it later through
        // changeImmersionBarColor.
        setImmersionBar("#e7484b");
    }

    // 设置当前状态栏的颜色
    private void setImmersionBar(String color) {
        // 初始化沉浸式
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(color)
                .init();
    }

    /**
     * Runs on first display and on each return to the foreground, so a new location client is
     * built every time the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 获取当前定位
        getLocations();

        // 获取当前的手机号
        getNativePhoneNumber();
    }

    /**
     * stopLocation keeps the client object, so initLocation or onDestroy can still release it
     * later.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 停止定位，onResume 时重新定位
        if (locationClient != null) locationClient.stopLocation();
    }

    // 当前页面是否属于主页面所在的站点（同一协议和域名）
    private boolean isRootSite() {
        Uri page = Uri.parse(pageUrl == null ? "" : pageUrl);
        Uri root = Uri.parse(GlobalConstant.ROOT_PATH);
        return root.getScheme().equals(page.getScheme()) && root.getHost().equals(page.getHost());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) locationClient.onDestroy(); // 释放定位
        ImmersionBar.with(this).destroy(); // 取消状态栏沉浸式
    }

    //初始化定位
    private void initLocation() {
        //初始化client，先释放上一个
        if (locationClient != null) locationClient.onDestroy();
        // The previous client is destroyed first, so only one client delivers fixes to the shared
        // listener; the application context keeps the client from holding this activity.
        locationClient = new AMapLocationClient(this.getApplicationContext());
        AMapLocationClientOption locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        // 启动定位
        locationClient.startLocation();
    }

    //默认的定位参数
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();

        // Asks for continuous high-accuracy fixes every 2000 ms, with a reverse-geocoded address
        // that the listener copies into locationInfo.
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//不设置gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
        mOption.setInterval(2000);//设置定位间隔为2秒
        mOption.setNeedAddress(true);//返回逆地理地址信息
        mOption.setOnceLocation(false);//持续定位
        mOption.setOnceLocationLatest(false);//不等待wifi刷新
        // setLocationProtocol is static, so it affects every client in the process, not just
        // mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//网络请求的协议使用HTTP
        mOption.setSensorEnable(false);//不使用传感器
        mOption.setWifiScan(true); //开启wifi扫描
        mOption.setLocationCacheEnable(true); //使用缓存定位
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//逆地理信息使用默认语言

        return mOption;
    }

    // 当前定位的监听
    AMapLocationListener locationListener = aMapLocation -> {
        // A null fix is ignored, and locationInfo keeps the values from the last fix.
        if (aMapLocation == null) {
            return;
        }

        // 获取定位结果
        locationInfo.setLatitude(aMapLocation.getLatitude());
        // Every fix overwrites locationInfo even when the page is off-site, so getAppAddress
        // returns the latest one once the page is back on the root site.
        locationInfo.setLongitude(aMapLocation.getLongitude());
        locationInfo.setCountry(aMapLocation.getCountry());
        locationInfo.setLocality(aMapLocation.getCity());
        locationInfo.setStreet(aMapLocation.getStreet());
        locationInfo.setAddress(aMapLocation.getAddress());
        locationInfo.setInterest(aMapLocation.getPoiName());

        // 定位信息只交给主页面所在站点的页面
        if (!isRootSite()) return;

        // 拼装 js 函数调用的拼接字符串
        String result = String.format("javascript:callJS(%s)", new Gson().toJson(locationInfo));

        // 根据版本号采用不同方式调用 js 函数，并将当前位置信息传递给 js 端
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below API 19 (KITKAT) a javascript: URL is the only way in; from 19
            // evaluateJavascript runs the call, passing the JSON as an object literal to callJS,
            // and its result is dropped by the empty callback.
            webView.loadUrl(result);
        } else {
            webView.evaluateJavascript(result, value -> {
            });
        }
    };

    //获取定位
    private void getLocations() {
        // 请求定位权限并且执行定位操作
        PermissionsUtils.checkPermissions(BrowserActivity.this, Permission.Group.LOCATION)
                .subscribe(result -> {
                    // Only a granted location permission creates a client; otherwise no fixes
                    // arrive and locationInfo keeps whatever it already holds.
                    if (result)
                        initLocation();
                });
    }

    /**
     * 获取本机手机号（需动态权限）
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public void getNativePhoneNumber() {
        // Without a telephony service the method returns early and phoneNumber keeps its previous
        // value.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) return;
        PermissionsUtils.checkPermissions(context, READ_PHONE_PERMISSIONS)
                .subscribe(result -> {
                    if (result) {
                        // Stored in the field for getAppUserTel to return.
                        phoneNumber = tm.getLine1Number();
                    }
                });

    }

    /**
     * These three callbacks are invoked by weiboHandler.doResultIntent from onActivityResult.
     */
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

    /**
     * Its View parameter fits a layout onClick handler; it opens MainActivity.
     */
    public void toNext(View view) {
        startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, whatever the request code, is handed to the Weibo handler, which reports
        // back through this activity's WbShareCallback methods.
        this.weiboHandler.doResultIntent(data, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history; the default handling runs only when there
        // is no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public class JSInterface {

        // 获取 App 当前定位及地址信息
        @JavascriptInterface
        public String getAppAddress() {
            // Off-site pages get null; otherwise locationInfo is serialized with Gson, once for
            // the log and once for the return value.
            if (!isRootSite()) return null;
            Log.e(TAG, new Gson().toJson(locationInfo));
            return new Gson().toJson(locationInfo);
        }

        // 保存当前登录的用户信息到 App 端的 SP
        @JavascriptInterface
        public void saveAppAccountInfo(String userInfoStr) {
            // The script sends the account as a JSON string, which JsonUtils turns into a
            // UserInfo.
            UserInfo userInfo = JsonUtils.jsonToObject(userInfoStr, UserInfo.class);

            // Name and password are written in two separate edits, each saved by apply.
            sp.edit().putString(Dic.USER_NAME, userInfo.getUserName()).apply();
            sp.edit().putString(Dic.USER_PASSWORD, userInfo.getUserPassword()).apply();

            Log.e(TAG, "保存的登录用户信息：" + userInfo.getUserName());
        }

        // 获取已经保存过的用户信息，只交给主页面所在站点的页面
        @JavascriptInterface
        public String getAppAccountInfo() {
            // When nothing has been saved, both values default to "", so the page receives a
            // UserInfo JSON object holding two empty strings.
            if (!isRootSite()) return null;
            String userName = sp.getString(Dic.USER_NAME, "");
            String userPassword = sp.getString(Dic.USER_PASSWORD, "");

            UserInfo userInfo = new UserInfo(userName, userPassword);
            String result = new Gson().toJson(userInfo);

            Log.e(TAG, "取出的用户登录信息：" + userName);

            return result;
        }

        // 点击分享按钮，调出分享的平台 进行分享
        @JavascriptInterface
        public void shareSiteApp(String shareInfoStr) {
            // 将传递过来的参数转换为 分享实体类
            ShareInfo shareInfo = JsonUtils.jsonToObject(shareInfoStr, ShareInfo.class);
            // The parsed ShareInfo carries its own type; it is handed to ShareUtils.share with a
            // listener for QQ-style results and weiboHandler for Weibo.
            Log.e(TAG, shareInfo.toString());

            //调用分享工具类进行分享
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
            }, weiboHandler);
        }

        // 获取当前手机号
        @JavascriptInterface
        public String getAppUserTel() {
            // getNativePhoneNumber starts a fresh read, but the value returned is whatever
            // phoneNumber holds at this moment, which is null if no read has stored one yet.
            if (!isRootSite()) return null;
            getNativePhoneNumber();
            return phoneNumber;
        }

        // js 中传递过来更改状态栏颜色
        @JavascriptInterface
        public void changeImmersionBarColor(String colorStr) {
            Log.e(TAG, "改变沉浸栏颜色：" + colorStr);
            // ImmersionBar changes the window, so the work is moved from the bridge thread to the
            // UI thread.
            runOnUiThread(() -> {
                // Takes the "color" entry from the JSON argument.
                String color = JsonUtils.jsonToString(colorStr, "color");
                setImmersionBar(color);
            });
        }

        // 根据 js  代码传递的电话号码 打开拨号界面，由用户确认拨打
        @JavascriptInterface
        public void callUpTelphone(String telStr) {
            Log.e(TAG, "拨打电话：" + telStr);

            // Takes the "tel" entry from the JSON argument; an empty or missing number does
            // nothing.
            String tel = JsonUtils.jsonToString(telStr, "tel");

            // 如果电话号码不为空，判断是否已经获取到拨号权限，获取到拨号权限就打开拨号界面
            if (!TextUtils.isEmpty(tel)) {
                PermissionsUtils.checkPermissions(context, Manifest.permission.CALL_PHONE)
                        .subscribe(result -> {
                            // ACTION_DIAL only fills in the dialer, and the user still has to
                            // confirm the call; it is started only after CALL_PHONE is granted.
                            if (result) {
                                // 在拨号界面填入该号码
                                startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + tel)));
                            }
                        });
            }
        }
    }
}
