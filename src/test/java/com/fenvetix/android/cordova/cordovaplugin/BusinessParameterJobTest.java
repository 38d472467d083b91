package com.fenvetix.android.cordova.cordovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.business.marketing.ZuiXinXiaoXiActivity;
import com.fenvetix.android.activity.main.HomeLifeMineTabsTest;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.app.BaseSTActivity;
import com.fenvetix.platform.core.cordova.CordovaWebViewImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Logged in (through the login screen), a repayment message the server sent, tapped in the home's
 * News list, opens the 'repayment' web app through the live launcher (its WebApp entry in the
 * shipped business_launcher config); the page reads the message's data and the action through
 * BusinessParameter.getPageData.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp") // the home grid tall enough to lay out its News row
public class BusinessParameterJobTest {
    @Test
    public void webAppReadsTheParametersItWasLaunchedWith() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn("{\"MessageList\":[{\"MessageId\":\"M1\",\"Title\":\"还款提醒\","
                + "\"MessageType\":3,\"MessageData\":{\"CardNo\":\"6222021234567890\"}}]}");
        RecyclerView grid = main.findViewById(R.id.zhangGuiRecyclerView);
        StartApp.tap(grid.getChildAt(grid.getChildCount() - 1)); // the News row
        ZuiXinXiaoXiActivity news = (ZuiXinXiaoXiActivity) StartApp.start(HomeLifeMineTabsTest.opened(main, ZuiXinXiaoXiActivity.class));
        ListView list = news.findViewById(R.id.list_view);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(news).getNextStartedActivity();
        BaseSTActivity page = (BaseSTActivity) StartApp.start(opened);

        String answer = ((CordovaWebViewImpl) page.appView).getBridge()
                .jsExec("BusinessParameter", "getPageData", "BusinessParameter1", "[]");
        String json = answer.substring(answer.indexOf("[{") + 1, answer.lastIndexOf("}]") + 1);
        JSONObject data = new JSONObject(json);
        assertEquals(answer, "repayment", data.getString("action"));
        JSONObject parameter = data.getJSONObject("parameter");
        assertEquals("6222021234567890", parameter.getString("CardNo"));
        assertEquals("1", parameter.getString("_BusType"));
        assertEquals("13812345678", parameter.getString("_Mobile")); // the mobile of the served login answer
        assertTrue(answer, answer.startsWith("cordova.callbackFromNative(\"BusinessParameter1\",true,1,"));
    }
}
