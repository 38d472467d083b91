package com.fenvetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.fenvetix.android.activity.business.yuechaxun.YuEChaXunActivity;
import com.fenvetix.android.activity.common.CashierTransitActivity;
import com.fenvetix.android.activity.common.LKLWebViewActivity;
import com.fenvetix.android.activity.login.LoginActivity;
import com.fenvetix.android.activity.main.HomeLifeMineTabsTest;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.activity.main.fragment.WeexFragment;
import com.fenvetix.android.activity.setting.SettingsJobsTest;
import com.fenvetix.android.activity.setting.personalsetting.PersonalSettingActivity;
import com.fenvetix.platform.common.PlatFormAction;
import com.sun.net.httpserver.HttpServer;

import app.config2.AppManager;
import app.ui.dialog.AlertDialogFragment;
import app.weex.WeexConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The routes the manifest declares: the main action, the koala://pay link and the platform broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ManifestRoutesTest {
    final Application app = RuntimeEnvironment.getApplication();
    volatile String requested;

    @Test
    public void logoutFromSettingsOrWeexReturnsToLoginThroughTheMainAction() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        StartApp.pointBaseUrlAtThisMachine();
        PersonalSettingActivity settings = (PersonalSettingActivity) SettingsJobsTest.fromMine(main, "个人设置");
        StartApp.tap(settings.findViewById(R.id.plat_logout_button));
        StartApp.settle();
        AlertDialogFragment confirm = (AlertDialogFragment) settings.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof AlertDialogFragment).findFirst().get();
        StartApp.tap(confirm.rightButton);
        MainActivity page = assertReachesLogin(settings);

        // logged in again on the login screen the main screen opened, the 赚点钱 tab's Weex page logs out
        HttpServer server = StartApp.serve((path, body) -> "{\"_ReturnCode\":\"\",\"_ReturnData\":" + (path.endsWith("/common/loginPre.do")
                ? "{\"LoginToken\":\"T1\",\"NeedImgToken\":\"0\"}" : path.endsWith("/common/login.do")
                ? "{\"CoreUserId\":\"U1\",\"Mobile\":\"13812345678\",\"WalletFlag\":\"1\",\"DeviceFlag\":\"1\"}" : "{}") + "}");
        try {
            HomeLifeMineTabsTest.logIn(page);
        } finally {
            server.stop(0);
        }
        WeexConfig.getInstance().setWeexVersion(3); // known from an earlier start
        page.mTabHost.setCurrentTabByTag("赚点钱");
        StartApp.settle();
        WeexFragment earn = (WeexFragment) page.getSupportFragmentManager().findFragmentById(R.id.realTabContent);
        earn.render.renderer.callModuleMethod("lwxnavigator", "logout", new JSONArray());
        assertReachesLogin(page);
    }

    private MainActivity assertReachesLogin(Activity from) throws Exception {
        Intent back = shadowOf(from).getNextStartedActivity();
        assertEquals("com.koala.action.main", back.getAction());
        assertFalse(AppManager.getInstance().userSession.userInfo.loggedIn);
        back.setClassName(app, app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        Activity main = StartApp.start(back);
        assertTrue(main instanceof MainActivity);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        return (MainActivity) main;
    }

    @Test
    public void koalaPayLinkOpensTheCashierTransitWhichAsksTheGateway() throws Exception {
        HttpServer server = StartApp.serve((path, body) -> {
            requested = path;
            return "{\"_ReturnCode\":\"\",\"_ReturnData\":{}}";
        });
        try {
            Uri link = Uri.parse("koala://pay?Service=pay.order&AuthToken=T1&_t=1&Installed=1");
            Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
            String target = app.getPackageManager().resolveActivity(view, 0).activityInfo.name;
            assertEquals(CashierTransitActivity.class.getName(), target);
            StartApp.start(view.setClassName(app, target));
            assertEquals(link, AppManager.getInstance().deepLink);
            assertEquals("/pmobile/gateway.do", requested);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void platformActionBroadcastReachesClientReceiver() {
        Intent page = broadcast("load_url", "http://127.0.0.1:9/notice.html");
        assertEquals(LKLWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/notice.html", page.getStringExtra("url"));
        assertEquals(YuEChaXunActivity.class.getName(), broadcast("launcher", "CheckBalance").getComponent().getClassName());
    }

    /** Sends the platform's broadcast of an action and returns the screen it starts. */
    private Intent broadcast(String type, String data) {
        PlatFormAction action = new PlatFormAction();
        action.type = type;
        action.data = data;
        app.sendBroadcast(new Intent("com.koala.android.PLATFORM_ACTION").setPackage(app.getPackageName())
                .putExtra("action_key", action));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
