package com.fenvetix.android.cordova.cordovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.fenvetix.platform.core.cordova.ConfigXmlParser;
import com.fenvetix.platform.core.cordova.CordovaInterfaceImpl;
import com.fenvetix.platform.core.cordova.CordovaWebViewImpl;
import com.fenvetix.platform.core.cordova.engine.SystemWebViewEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page's Navigation.goBack, registered in config.xml, closes the screen when the page has no history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigationJobTest {
    @Test
    public void goBackWithoutHistoryClosesTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CordovaWebViewImpl webView = new CordovaWebViewImpl(new SystemWebViewEngine(activity));
        webView.init(new CordovaInterfaceImpl(activity), ConfigXmlParser.parse(activity));

        assertEquals("cordova.callbackFromNative(\"Navigation1\",true,1,[],false);",
                webView.getBridge().jsExec("Navigation", "goBack", "Navigation1", "[]"));
        assertTrue(activity.isFinishing());
    }
}
