package com.fenvetix.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.fenvetix.android.cordova.cordovaplugin.RalteNiaViewPluginTheme2;
import com.fenvetix.android.sns.SNSActivity;
import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.PluginResult;
import com.fenvetix.weex.module.LWXAnalyticsModule;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.main.HomeLifeMineTabsTest;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.activity.setting.SettingsJobsTest;
import com.sun.net.httpserver.HttpServer;

import app.analytics.ViewTracker;
import app.core.AppConfig;
import app.weex.WeexConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logged in (through the login screen), the agreements row of the authority screen (reached from
 * 我的's 个人设置 and 安全保障) opens its Weex page: the page comes from this machine (the Weex
 * local-URL settings), and its progress ends once the page is had; when the server is down the
 * error view shows its text. The page's dialog module shows the ad overlay (ralteNia); its
 * navigator module opens the link of another app's ad; its tap events report their place on the
 * screen; its share sheet shares to Wechat.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexPageJobTest {
    private final List<String> requested = new CopyOnWriteArrayList<>();

    /** 我的 → 个人设置 → 安全保障 → 授权协议 → 服务授权与协议, as the logged-in user taps them. */
    private LWXRenderActivity openAgreements(MainActivity main) throws Exception {
        Activity personal = SettingsJobsTest.fromMine(main, "个人设置");
        StartApp.tap(personal.findViewById(R.id.id_safety));
        Activity safety = StartApp.start(shadowOf(personal).getNextStartedActivity());
        StartApp.tap(safety.findViewById(R.id.id_agreements));
        Activity authority = StartApp.start(shadowOf(safety).getNextStartedActivity());
        StartApp.tap(authority.findViewById(R.id.rl_authoritymanage_agreement));
        Intent page = shadowOf(authority).getNextStartedActivity();
        LWXRenderActivity shown = (LWXRenderActivity) StartApp.start(page);
        StartApp.settle();
        return shown;
    }

    /** Serves the Weex version query and any bundle on this machine, and points the app's Weex URL at it. */
    private static HttpServer serveWeexPages() throws Exception {
        HttpServer server = StartApp.serve((path, body) -> path.endsWith("queryWeexVersion.do")
                ? "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"WeexVersion\":3}}" : "// weex bundle");
        AppConfig.preferences.edit().putString("wxLocalUrl", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        return server;
    }

    @Test
    public void pageFromThisMachineEndsItsProgress() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        HttpServer server = StartApp.serve((path, body) -> {
            requested.add(path);
            return path.endsWith("queryWeexVersion.do")
                    ? "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"WeexVersion\":3}}" : "// weex bundle";
        });
        try {
            AppConfig.preferences.edit().putString("wxLocalUrl", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
            LWXRenderActivity shown = openAgreements(main);
            assertTrue(requested.toString(), requested.contains("/agreementsManage/AgreementsList.js"));
            assertEquals(View.GONE, shown.binding.progressBar.getVisibility());
            assertEquals(View.GONE, shown.binding.titleView.getVisibility());
            // the page's view sits beside the error view and the progress bar
            assertEquals(3, shown.binding.rootLayout.getChildCount());
            // a finger on the page: the touch tracking names it by the page's bundle URL
            RenderContainer container = (RenderContainer) shown.binding.rootLayout.getChildAt(2);
            View page = container.getChildAt(0);
            StartApp.tap(page);
            String name = new ViewTracker(shown, null).buildEventProperties(page).getString("autoEventTrackName");
            assertTrue(name, name.matches("http://127\\.0\\.0\\.1:\\d+/agreementsManage/AgreementsList\\.js.*@"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void serverDownShowsTheErrorViewsText() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        // the Weex version is known from an earlier start; the page's server is down
        WeexConfig.getInstance().setWeexVersion(3);
        StartApp.pointBaseUrlAtThisMachine();
        LWXRenderActivity shown = openAgreements(main);
        assertEquals(View.GONE, shown.binding.progressBar.getVisibility());
        assertEquals(View.VISIBLE, shown.binding.titleView.getVisibility());
        assertEquals(shown.getString(R.string.weex_load_failed), shown.binding.titleView.getText().toString());
    }

    @Test
    public void pagesRalteNiaCallShowsItsOverlay() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        HttpServer server = serveWeexPages();
        try {
            String local = "http://127.0.0.1:" + server.getAddress().getPort();
            LWXRenderActivity shown = openAgreements(main);
            WXSDKInstance page = shown.renderer.renderer;
            page.callModuleMethod("lwxdialog", "ralteNia",
                    JSONArray.parseArray("[[\"" + local + "/ad1.png\",\"" + local + "/ad2.png\"],\"cb1\"]"));
            StartApp.settle();

            ViewGroup decor = (ViewGroup) shown.getWindow().getDecorView();
            RalteNiaViewPluginTheme2 overlay = (RalteNiaViewPluginTheme2) decor.getChildAt(decor.getChildCount() - 1);
            assertTrue(overlay.isShown());
            assertTrue(overlay.rootLayout.getWidth() > 0 && overlay.viewPager.getHeight() > 0);
            assertEquals(2, overlay.dotContainer.getChildCount());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the line grows down to the card
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888))); // the frame that shows it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // its bounce-in
            StartApp.tap(overlay.viewPager.getChildAt(0).findViewById(R.id.newsImage));
            StartApp.settle();
            assertEquals(-1, decor.indexOfChild(overlay));
            List<String> messages = page.takeJsMessages();
            assertEquals(1, messages.size());
            assertEquals(JSON.parseObject("{\"callbackId\":\"cb1\",\"data\":0,\"keepAlive\":false}"), JSON.parseObject(messages.get(0)));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pagesStoredNumberReadsBack() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        HttpServer server = serveWeexPages();
        try {
            WXSDKInstance page = openAgreements(main).renderer.renderer;
            page.callModuleMethod("lwxhttp", "setItem", JSONArray.parseArray("[{\"key\":\"visits\",\"value\":3}]"));
            Map<?, ?> read = (Map<?, ?>) page.callModuleMethod("lwxhttp", "getItem", JSONArray.parseArray("[{\"key\":\"visits\"}]"));
            assertEquals(3, read.get("data"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pagesAdOfAnotherAppGivenOnlyALinkOpensTheLink() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        HttpServer server = serveWeexPages();
        try {
            LWXRenderActivity shown = openAgreements(main);
            shown.renderer.renderer.callModuleMethod("lwxnavigator", "startAd", JSONArray.parseArray(
                    "[{\"AdId\":\"A1\",\"Type\":4,\"BusPara\":\"{\\\"android\\\":{\\\"url\\\":\\\"http://example.com/app\\\"}}\"}]"));
            StartApp.settle();
            Intent opened = shadowOf(shown).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("http://example.com/app", opened.getDataString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pagesPermissionCheckWithoutOnlyCheckAnswers() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        HttpServer server = serveWeexPages();
        try {
            LWXRenderActivity shown = openAgreements(main);
            shadowOf(shown.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            WXSDKInstance page = shown.renderer.renderer;
            page.callModuleMethod("lwxpermission", "checkPermissions", JSONArray.parseArray("[{\"type\":[\"4\"]},\"cb1\"]"));
            StartApp.settle();
            List<String> messages = page.takeJsMessages();
            assertEquals(1, messages.size());
            assertEquals(JSON.parseObject("{\"callbackId\":\"cb1\",\"data\":{\"error\":\"\",\"result\":\"1\"},\"keepAlive\":false}"), JSON.parseObject(messages.get(0)));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pagesTapEventReportsItsPlaceOnTheScreen() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        HttpServer server = serveWeexPages();
        try {
            LWXRenderActivity shown = openAgreements(main);
            LWXAnalyticsModule analytics = new LWXAnalyticsModule();
            analytics.mWXSDKInstance = shown.renderer.renderer;
            ShadowLog.clear();
            // a tap halfway across a page 750 wide and 1334 high
            analytics.autoEvent(new org.json.JSONArray("[{\"event\":\"autoEventTrack\",\"attrs\":{\"autoEventTrackProp\":{\"extra\":{}}},"
                    + "\"\":{\"\":375,\"x\":375,\"width\":750,\"height\":1334}}]"), new CallbackContext("cb1", null) {
                        @Override
                        public void sendPluginResult(PluginResult result) {
                        }
                    });
            int statusBar = shown.getResources().getDimensionPixelSize(
                    shown.getResources().getIdentifier("status_bar_height", "dimen", "android"));
            int y = shown.getResources().getDisplayMetrics().widthPixels / 2 + shown.getToolbar().getHeight() + statusBar;
            String logged = ShadowLog.getLogsForTag("AVAnalytics").get(0).msg;
            assertTrue(logged, logged.contains("autoEventTrackProp={\"extra\":{\"\":{\"\":" + y + "}}}"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pagesShareToWechatWithoutSettingsShares() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        HttpServer server = serveWeexPages();
        try {
            LWXRenderActivity shown = openAgreements(main);
            PackageInfo wechat = new PackageInfo();
            wechat.packageName = "com.tencent.mm";
            shadowOf(shown.getPackageManager()).installPackage(wechat);
            shown.renderer.renderer.callModuleMethod("lwxsns", "share", JSONArray.parseArray("[{\"Wechat\":true},\"cb1\"]"));
            StartApp.settle();
            SNSActivity sheet = (SNSActivity) StartApp.start(shadowOf(shown).getNextStartedActivity());
            ArrayList<View> items = new ArrayList<>();
            sheet.getWindow().getDecorView().findViewsWithText(items, "微信好友", View.FIND_VIEWS_WITH_TEXT);
            StartApp.tap(items.get(0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the grid clicks its item once pressed
            assertTrue(sheet.isFinishing());
        } finally {
            server.stop(0);
        }
    }
}
