package com.fenvetix.android.cordova.cordovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.fenvetix.platform.core.cordova.ConfigXmlParser;
import com.fenvetix.platform.core.cordova.CordovaInterfaceImpl;
import com.fenvetix.platform.core.cordova.CordovaWebViewImpl;
import com.fenvetix.platform.core.cordova.engine.SystemWebViewEngine;
import com.newland.me11.mtype.ModuleType;
import com.newland.mobjack.DeviceInfoResponse;
import com.newland.mobjack.OpenCardCommand;
import com.newland.mobjack.SwiperModuleAdapter;
import com.newland.mtypex.channel.StandInReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.swipe.DeviceController;

/**
 * A page's swipe call reaches DeviceController; with model 0011 (Bluetooth reader) the card that the
 * stand-in reader is handed (device SDK stand-in: StandInReader.handCard) comes back on the page's
 * swipe callback as card data, through the adapter, the tree's ME-series modules and their framing.
 * The host is the app's web screen (BaseSTActivity) in the app as it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipePluginJobTest {
    @Test
    public void swipeCallReachesDeviceControllerAndTheCardComesBack() throws Exception {
        StandInReader reader = StandInReader.device();
        OpenCardCommand.Result opened = new OpenCardCommand.Result();
        opened.moduleTypes = new byte[]{(byte) ModuleType.COMMON_SWIPER.ordinal()};
        reader.handCard(new byte[]{0x1E, 0x02}, opened);
        SwiperModuleAdapter.ReadTrackRequest.Answer card = new SwiperModuleAdapter.ReadTrackRequest.Answer();
        card.pan = "6222021234567890";
        card.expiryDate = "2512";
        card.trackData = new byte[]{0x62, 0x22, 0x02, 0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xD2, 0x51, 0x2F};
        card.serviceCode = "101";
        card.random = new byte[]{1, 2, 3, 4, 5, 6, 7, 8};
        reader.handCard(new byte[]{0x1E, 0x07}, card);
        DeviceInfoResponse.DeviceInfoData info = new DeviceInfoResponse.DeviceInfoData();
        info.deviceState = 0;
        info.csn = "CSN0001";
        info.ksn = "KSN42";
        info.pid = new byte[]{0, 1};
        info.extInfo = new byte[0];
        reader.handCard(new byte[]{0x11, 0x01}, info);

        Activity activity = Robolectric.buildActivity(com.fenvetix.android.app.BaseSTActivity.class).setup().get();
        CordovaWebViewImpl webView = new CordovaWebViewImpl(new SystemWebViewEngine(activity));
        webView.init(new CordovaInterfaceImpl(activity), ConfigXmlParser.parse(activity));

        webView.getBridge().jsExec("SwipePlugin", "swipe", "SwipePlugin1",
                "[\"pay\",\"Pay\",{\"model\":\"0011\",\"timeout\":5}]");
        ShadowLooper.idleMainLooper();

        DeviceController controller = DeviceController.getInstance();
        assertTrue("pay".equals(controller.eventName) && controller.timeoutMillis == 5000);
        // the read runs on the reader's thread; its results reach the page through the main looper
        String messages = "";
        for (int i = 0; i < 250 && !messages.contains("cardNo"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            String js = shadowOf((WebView) webView.getView()).getLastEvaluatedJavascript();
            messages += js == null ? "" : js;
        }
        assertTrue(messages, messages.contains("\"cardNo\":\"6222021234567890\""));
    }

    /** A page's second swipe on the audio reader (model 0001) keeps the reader it opened. */
    @Test
    public void secondSwipeOnTheAudioReaderListensForTheHeadsetOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(com.fenvetix.android.app.BaseSTActivity.class).setup().get();
        CordovaWebViewImpl webView = new CordovaWebViewImpl(new SystemWebViewEngine(activity));
        webView.init(new CordovaInterfaceImpl(activity), ConfigXmlParser.parse(activity));
        int[] listening = new int[2];
        for (int i = 0; i < 2; i++) {
            webView.getBridge().jsExec("SwipePlugin", "swipe", "SwipePlugin" + (i + 1),
                    "[\"pay\",\"Pay\",{\"model\":\"0001\",\"timeout\":5}]");
            ShadowLooper.idleMainLooper();
            listening[i] = (int) shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                    .filter(r -> r.intentFilter.hasAction("android.intent.action.HEADSET_PLUG")).count();
        }
        assertEquals(listening[0], listening[1]);
    }
}
