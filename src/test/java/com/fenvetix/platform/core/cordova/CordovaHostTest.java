package com.fenvetix.platform.core.cordova;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.fenvetix.platform.core.cordova.engine.SystemWebViewEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page's call goes from the bridge to the plug-in config.xml names, and its answer comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CordovaHostTest {
    @Test
    public void pageCallReachesThePluginAndItsAnswerReturnsToTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CordovaWebViewImpl webView = new CordovaWebViewImpl(new SystemWebViewEngine(activity));
        webView.init(new CordovaInterfaceImpl(activity), ConfigXmlParser.parse(activity));

        assertEquals("cordova.callbackFromNative(\"SoftKeyBoard1\",true,1,[\"done\"],false);",
                webView.getBridge().jsExec("SoftKeyBoard", "show", "SoftKeyBoard1", "[]"));
        // an action the plug-in doesn't know, and a service config.xml doesn't name
        assertEquals("cordova.callbackFromNative(\"SoftKeyBoard2\",false,3,[],false);",
                webView.getBridge().jsExec("SoftKeyBoard", "fly", "SoftKeyBoard2", "[]"));
        assertEquals("cordova.callbackFromNative(\"Nothing3\",false,2,[],false);",
                webView.getBridge().jsExec("Nothing", "show", "Nothing3", "[]"));
    }
}
