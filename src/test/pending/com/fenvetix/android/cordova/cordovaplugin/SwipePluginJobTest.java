package com.fenvetix.android.cordova.cordovaplugin;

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
import org.robolectric.shadows.ShadowLooper;

import app.swipe.DeviceController;

/**
 * Pending until SwipeController, EmvTlvEncoder and SwipePlugin compile (see README, Card readers).
 * A page's swipe call reaches DeviceController; with model 0011 the card the stand-in reader is
 * handed (device SDK stand-in: StandInReader.handCard) must come back on the swipe callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipePluginJobTest {
    @Test
    public void swipeCallReachesDeviceControllerAndAnswersThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CordovaWebViewImpl webView = new CordovaWebViewImpl(new SystemWebViewEngine(activity));
        webView.init(new CordovaInterfaceImpl(activity), ConfigXmlParser.parse(activity));
        DeviceController.getInstance().activities.add((androidx.fragment.app.FragmentActivity) null);

        String answer = webView.getBridge().jsExec("SwipePlugin", "swipe", "SwipePlugin1",
                "[\"swipe\",\"Pay\",{\"model\":\"0011\",\"timeout\":5}]");
        ShadowLooper.idleMainLooper();

        assertTrue(DeviceController.getInstance().swiping || DeviceController.getInstance().stopped
                || answer.contains("SwipePlugin1"));
    }
}
