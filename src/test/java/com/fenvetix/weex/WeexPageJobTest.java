package com.fenvetix.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.fenvetix.android.cordova.cordovaplugin.RalteNiaViewPluginTheme2;
import com.taobao.weex.WXSDKInstance;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.setting.safe.AuthorityManageActivity;
import com.sun.net.httpserver.HttpServer;

import app.config2.AppManager;
import app.core.AppConfig;
import app.weex.WeexConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The agreements row of the authority screen opens its Weex page: the page comes from this machine
 * (the Weex local-URL settings), and its progress ends once the page is had; when the server is
 * down the error view shows its text. The page's dialog module shows the ad overlay (ralteNia).
 */
@RunWith(RobolectricTestRunner.class)
public class WeexPageJobTest {
    private final List<String> requested = new CopyOnWriteArrayList<>();

    private LWXRenderActivity openAgreements() throws Exception {
        AppManager.getInstance().userSession.userInfo.loggedIn = true;
        Activity authority = StartApp.start(new Intent(RuntimeEnvironment.getApplication(), AuthorityManageActivity.class));
        authority.findViewById(R.id.rl_authoritymanage_agreement).performClick();
        Intent page = shadowOf(authority).getNextStartedActivity();
        LWXRenderActivity shown = (LWXRenderActivity) StartApp.start(page);
        StartApp.settle();
        return shown;
    }

    @Test
    public void pageFromThisMachineEndsItsProgress() throws Exception {
        HttpServer server = StartApp.serve((path, body) -> {
            requested.add(path);
            return path.endsWith("queryWeexVersion.do")
                    ? "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"WeexVersion\":3}}" : "// weex bundle";
        });
        try {
            AppConfig.preferences.edit().putString("wxLocalUrl", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
            LWXRenderActivity shown = openAgreements();
            assertTrue(requested.toString(), requested.contains("/agreementsManage/AgreementsList.js"));
            assertEquals(View.GONE, shown.binding.progressBar.getVisibility());
            assertEquals(View.GONE, shown.binding.titleView.getVisibility());
            // the page's view sits beside the error view and the progress bar
            assertEquals(3, shown.binding.rootLayout.getChildCount());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void serverDownShowsTheErrorViewsText() throws Exception {
        // the Weex version is known from an earlier start; the page's server is down
        WeexConfig.getInstance().setWeexVersion(3);
        StartApp.pointBaseUrlAtThisMachine();
        LWXRenderActivity shown = openAgreements();
        assertEquals(View.GONE, shown.binding.progressBar.getVisibility());
        assertEquals(View.VISIBLE, shown.binding.titleView.getVisibility());
        assertEquals(shown.getString(R.string.weex_load_failed), shown.binding.titleView.getText().toString());
    }

    @Test
    public void pagesRalteNiaCallShowsItsOverlay() throws Exception {
        HttpServer server = StartApp.serve((path, body) -> path.endsWith("queryWeexVersion.do")
                ? "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"WeexVersion\":3}}" : "// weex bundle");
        try {
            String local = "http://127.0.0.1:" + server.getAddress().getPort();
            AppConfig.preferences.edit().putString("wxLocalUrl", local).commit();
            LWXRenderActivity shown = openAgreements();
            WXSDKInstance page = shown.renderer.renderer;
            page.callModuleMethod("lwxdialog", "ralteNia",
                    JSONArray.parseArray("[[\"" + local + "/ad1.png\",\"" + local + "/ad2.png\"],\"cb1\"]"));
            StartApp.settle();

            ViewGroup decor = (ViewGroup) shown.getWindow().getDecorView();
            RalteNiaViewPluginTheme2 overlay = (RalteNiaViewPluginTheme2) decor.getChildAt(decor.getChildCount() - 1);
            assertTrue(overlay.isShown());
            assertTrue(overlay.rootLayout.getWidth() > 0 && overlay.viewPager.getHeight() > 0);
            assertEquals(2, overlay.dotContainer.getChildCount());

            overlay.viewPager.getChildAt(0).findViewById(R.id.newsImage).performClick();
            StartApp.settle();
            assertEquals(-1, decor.indexOfChild(overlay));
            List<String> messages = page.takeJsMessages();
            assertEquals(1, messages.size());
            assertEquals(JSON.parseObject("{\"callbackId\":\"cb1\",\"data\":0,\"keepAlive\":false}"), JSON.parseObject(messages.get(0)));
        } finally {
            server.stop(0);
        }
    }
}
