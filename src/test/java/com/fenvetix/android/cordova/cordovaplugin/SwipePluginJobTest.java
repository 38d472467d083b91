package com.fenvetix.android.cordova.cordovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.swipe.DeviceController;

/**
 * A page's swipe call reaches DeviceController; with model 0011 (Bluetooth reader) the card that the
 * stand-in reader is handed (device SDK stand-in: StandInReader.handCard) comes back to the page's
 * host as card data, through the adapter, the tree's ME-series modules and their framing.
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

        Activity activity = Robolectric.buildActivity(Host.class).setup().get();
        app.analytics.Analytics.context = activity.getApplicationContext(); // as the app's start sets it
        CordovaWebViewImpl webView = new CordovaWebViewImpl(new SystemWebViewEngine(activity));
        webView.init(new CordovaInterfaceImpl(activity), ConfigXmlParser.parse(activity));

        webView.getBridge().jsExec("SwipePlugin", "swipe", "SwipePlugin1",
                "[\"pay\",\"Pay\",{\"model\":\"0011\",\"timeout\":5}]");
        ShadowLooper.idleMainLooper();

        DeviceController controller = DeviceController.getInstance();
        assertTrue("pay".equals(controller.eventName) && controller.timeoutMillis == 5000);
        Host host = (Host) activity;
        for (int i = 0; i < 250 && host.cards.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        app.swipe.SwipeConnection sc = app.swipe.SwipeConnection.getInstance();
        System.err.println("DBG reader=" + sc.cardReader + " id=" + (sc.cardReader == null ? null : sc.cardReader.getId()));
        if (sc.cardReader != null && sc.cardReader.device instanceof app.device.impl.BluetoothDeviceAdapter) {
            app.cardreader.BluetoothCardReader b = ((app.device.impl.BluetoothDeviceAdapter) sc.cardReader.device).bluetoothController;
            System.err.println("DBG err=" + b.errorMessage + " state=" + b.state + " conn=" + b.connState + " thread=" + b.readThread + " cardData=" + b.cardData);
        }
        assertEquals(1, host.cards.size());
        assertEquals("XX", host.cards.get(0));
    }
}
