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
 * Pending until the start closure compiles: its own code (SwipePlugin, DeviceController, SwipeController,
 * the Bluetooth SDK stand-in) compiles, and the test passes in a joint javac run.
 * A page's swipe call reaches DeviceController; with model 0011 the card the stand-in reader is
 * handed (device SDK stand-in: StandInReader.handCard) must come back on the swipe callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipePluginJobTest {
    /** The page's host as SwipeStateTask expects it: a FragmentActivity that is a SwipeListener. */
    public static class Host extends androidx.fragment.app.FragmentActivity implements app.swipe.SwipeListener {
        final java.util.List<String> cards = new java.util.ArrayList<>();
        public void onConnected() { }
        public void onDisconnected() { }
        public void onTransactionComplete(app.swipe.SwipeInfo info, app.swipe.SwipeMode mode) { }
        public void onModeChanged(DeviceController.DeviceEvent2 mode) { }
        public void onCardNumberReset() { }
        public void onIcDataReady(boolean result, org.json.JSONObject data) { }
        public void onStopped() { }
        public void onCardNumber(String cardNo) { cards.add(cardNo); }
    }

    @Test
    public void swipeCallReachesDeviceController() {
        Activity activity = Robolectric.buildActivity(Host.class).setup().get();
        CordovaWebViewImpl webView = new CordovaWebViewImpl(new SystemWebViewEngine(activity));
        webView.init(new CordovaInterfaceImpl(activity), ConfigXmlParser.parse(activity));

        webView.getBridge().jsExec("SwipePlugin", "swipe", "SwipePlugin1",
                "[\"pay\",\"Pay\",{\"model\":\"0011\",\"timeout\":5}]");
        ShadowLooper.idleMainLooper();

        DeviceController controller = DeviceController.getInstance();
        assertTrue("pay".equals(controller.eventName) && controller.timeoutMillis == 5000);
        // next: hand the stand-in reader a card (StandInReader.handCard) and expect it in cards
    }
}
