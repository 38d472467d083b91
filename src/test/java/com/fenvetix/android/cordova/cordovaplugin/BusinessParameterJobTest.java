package com.fenvetix.android.cordova.cordovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.business.marketing.BusinessMessage;
import com.fenvetix.android.app.BaseSTActivity;
import com.fenvetix.platform.core.cordova.CordovaWebViewImpl;

import app.config2.AppManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A repayment message opens the 'repayment' web app through the live launcher (its WebApp entry in
 * the shipped business_launcher config); the page reads the message's data and the action through
 * BusinessParameter.getPageData.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessParameterJobTest {
    @Test
    public void webAppReadsTheParametersItWasLaunchedWith() throws Exception {
        AppManager.getInstance().userSession.userInfo.loggedIn = true;
        AppManager.getInstance().userSession.userInfo.mobile = "13800000000";
        BaseSTActivity home = Robolectric.buildActivity(BaseSTActivity.class).setup().get();
        new BusinessMessage(new JSONObject("{\"MessageType\":3,\"MessageData\":{\"CardNo\":\"6222021234567890\"}}")).open(home);
        Intent opened = shadowOf(home).getNextStartedActivity();
        BaseSTActivity page = (BaseSTActivity) StartApp.start(opened);

        String answer = ((CordovaWebViewImpl) page.appView).getBridge()
                .jsExec("BusinessParameter", "getPageData", "BusinessParameter1", "[]");
        String json = answer.substring(answer.indexOf("[{") + 1, answer.lastIndexOf("}]") + 1);
        JSONObject data = new JSONObject(json);
        assertEquals(answer, "repayment", data.getString("action"));
        JSONObject parameter = data.getJSONObject("parameter");
        assertEquals("6222021234567890", parameter.getString("CardNo"));
        assertEquals("1", parameter.getString("_BusType"));
        assertEquals("13800000000", parameter.getString("_Mobile"));
        assertTrue(answer, answer.startsWith("cordova.callbackFromNative(\"BusinessParameter1\",true,1,"));
    }
}
