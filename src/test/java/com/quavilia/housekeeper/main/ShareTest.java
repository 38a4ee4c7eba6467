/*
 * Robolectric tests for sharing, both from the page through the JS bridge and from the second
 * activity's buttons. install makes a target app present. QQ and Weibo shares are read back as
 * started intents and WeChat requests from ShadowWXAPIFactory's list, while each Weibo answer is
 * fed back as an activity result whose error code picks the toast. Further tests cover missing
 * apps, null or unknown share types and moving to the second activity.
 */
package com.quavilia.housekeeper.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.quavilia.housekeeper.R;
import com.quavilia.housekeeper.bean.ShareInfo;
import com.quavilia.housekeeper.common.GlobalConstant;
import com.quavilia.housekeeper.utils.ShareUtils;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The %s placeholder takes the platform type, so one page JSON serves every share test.
     */
    private static final String PAGE =
            "{\"title\":\"标题\",\"pageUrl\":\"http://page.example/a\",\"describe\":\"描述\",\"type\":\"%s\"}";

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Only the package name is set, which is enough for the package manager to report the app
        // as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private BrowserActivity browser() {
        // Built straight from its class, with no permissions granted.
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // 启动时对未授权的权限发出的申请
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        return activity;
    }

    private void shareFromPage(BrowserActivity activity, String type) {
        WebView webView = activity.findViewById(R.id.web_view);
        ((BrowserActivity.JSInterface) shadowOf(webView).getJavascriptInterface(GlobalConstant.JS_FUNCTION_NAME))
                .shareSiteApp(String.format(PAGE, type));
    }

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // 微博返回结果
    private void answer(Activity activity, ShadowActivity.IntentForResult request, int errCode) {
        // Only the error code extra is filled in, and it alone picks the toast the activity shows.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(WbShareHandler.KEY_ERR_CODE, errCode));
    }

    @Test
    public void pageSharesToQQ() {
        // Without this package entry the share would show the not-installed toast instead of
        // starting the app.
        install("com.tencent.mobileqq");
        BrowserActivity activity = browser();
        shareFromPage(activity, GlobalConstant.SHARE_QQ);
        // The share is an explicit intent to that package, carrying the page fields and the app ID
        // as string extras.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("qq", sent.getStringExtra("shareTo"));
        assertEquals(GlobalConstant.TENCENT_APP_ID, sent.getStringExtra("appId"));
        assertEquals("标题", sent.getStringExtra("title"));
        assertEquals("描述", sent.getStringExtra("summary"));
        assertEquals("http://page.example/a", sent.getStringExtra("targetUrl"));
        assertEquals(activity.getString(R.string.app_name), sent.getStringExtra("appName"));
    }

    @Test
    public void buttonSharesToQzone() {
        install("com.tencent.mobileqq");
        MainActivity activity = main();
        // Button handlers are called directly with a null view.
        activity.qzone(null);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("qzone", sent.getStringExtra("shareTo"));
        assertEquals(1, sent.getIntExtra("cflag", 0));
        assertEquals("测试标题", sent.getStringExtra("title"));
        // The buttons share fixed test content, not page JSON.
        assertEquals("http://www.baidu.com", sent.getStringExtra("targetUrl"));
    }

    @Test
    @Config(shadows = ShadowWXAPIFactory.class)
    public void buttonsShareToWechatFriendsAndTimeline() {
        // The list is static, so it is cleared before this test adds to it.
        ShadowWXAPIFactory.sent.clear();
        MainActivity activity = main();
        activity.wechat(null);
        activity.whatZone(null);
        // The shadow records sendReq only after registerApp, so two entries also show that the app
        // was registered first.
        assertEquals(2, ShadowWXAPIFactory.sent.size());
        SendMessageToWX.Req friends = (SendMessageToWX.Req) ShadowWXAPIFactory.sent.get(0);
        SendMessageToWX.Req timeline = (SendMessageToWX.Req) ShadowWXAPIFactory.sent.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, friends.scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.scene);
        assertEquals("测试标题", friends.message.title);
        assertEquals("描述", friends.message.description);
        assertEquals("http://www.baidu.com", ((WXWebpageObject) friends.message.mediaObject).webpageUrl);
        // The thumbnail must be non-empty, so the share carries image bytes.
        assertTrue(friends.message.thumbData.length > 0);
    }

    @Test
    public void pageSharesToWeiboAndItsAnswerIsToasted() {
        install("com.sina.weibo");
        BrowserActivity activity = browser();
        shareFromPage(activity, GlobalConstant.SHARE_WEIBO);
        // Weibo is started for result, so its answer comes back to this activity.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.sina.weibo", request.intent.getPackage());
        assertEquals(GlobalConstant.WEIBO_APP_ID, request.intent.getStringExtra("appKey"));
        assertEquals("标题", request.intent.getStringExtra("title"));
        assertEquals("描述", request.intent.getStringExtra("description"));
        assertEquals("http://page.example/a", request.intent.getStringExtra("actionUrl"));
        assertTrue(request.intent.getByteArrayExtra("thumbData").length > 0);

        answer(activity, request, WbShareHandler.ERR_OK);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonSharesToWeiboAndCancelOrFailIsToasted() {
        install("com.sina.weibo");
        MainActivity activity = main();
        activity.weibo(null);
        // Each answer replaces the latest toast, so cancel and fail are checked one after the
        // other on the same button.
        answer(activity, shadowOf(activity).getNextStartedActivityForResult(), WbShareHandler.ERR_CANCEL);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        activity.weibo(null);
        answer(activity, shadowOf(activity).getNextStartedActivityForResult(), WbShareHandler.ERR_FAIL);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingAppGivesItsToastOnce() {
        // No packages are installed here, so each button shows its not-installed toast and starts
        // nothing.
        MainActivity activity = main();
        activity.qq(null);
        assertEquals("您未安装QQ客户端或者版本太旧，无法进行分享!", ShadowToast.getTextOfLatestToast());
        activity.wechat(null);
        assertEquals("您未安装微信客户端或者版本太旧，无法进行分享!", ShadowToast.getTextOfLatestToast());
        activity.weibo(null);
        assertEquals("您未安装微博客户端或者版本太旧，无法进行分享!", ShadowToast.getTextOfLatestToast());
        // Three toasts in all means each missing app was reported once.
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void nullOrUnknownShareDoesNothing() {
        MainActivity activity = main();
        // A null ShareInfo and the unknown type mail both return without starting anything or
        // showing a toast.
        ShareUtils.share(activity, null, null, null);
        ShareInfo unknown = new ShareInfo("t", "http://page.example/b", "d");
        unknown.setType("mail");
        ShareUtils.share(activity, unknown, null, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void toNextOpensMainActivity() {
        BrowserActivity activity = browser();
        // toNext is called directly with a null view and must start the second activity by its
        // class name.
        activity.toNext(null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
