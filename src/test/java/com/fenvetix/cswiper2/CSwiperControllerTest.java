package com.fenvetix.cswiper2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.impl.Cswiper2Adapter;
import app.swipe.SwipeConnection;
import card.reader.CardReaderDevice;
import sdk.device.audio.DeviceException;
import sdk.device.audio.driver.control.IDeviceControl;
import sdk.device.audio.driver.state.DeviceState;

/**
 * The second audio reader (model 0002) opened off the main thread, as the KSN read's worker does:
 * the controller runs its own looper for its events, and an event posted there is handled.
 * Opened on the main thread: each posted event reaches the listener, a swipe whose power-off
 * fails still ends idle, and release stops the headset monitor.
 */
@RunWith(RobolectricTestRunner.class)
public class CSwiperControllerTest {
    @Test
    public void aReaderOpenedOnAWorkerThreadHandlesItsEvents() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Cswiper2Adapter[] device = new Cswiper2Adapter[1];
        Thread worker = new Thread(() -> {
            try {
                device[0] = (Cswiper2Adapter) SwipeConnection.createDevice(context, "0002");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        worker.start();
        worker.join();
        CSwiperController controller = device[0].cswiper2;
        for (int i = 0; i < 200 && controller.eventHandler == null; i++) {
            Thread.sleep(10);
        }
        controller.postEvent(CSwiperController.SwiperEvent.EVENT_WaitingForDevice);
        for (int i = 0; i < 200 && controller.pendingEvent != CSwiperController.SwiperEvent.EVENT_NULL; i++) {
            Thread.sleep(10);
        }
        assertEquals(CSwiperController.SwiperEvent.EVENT_NULL, controller.pendingEvent);
    }

    @Test
    public void eachEventPostedBeforeTheHandlerRunsReachesTheListener() {
        Cswiper2Adapter device = new Cswiper2Adapter(RuntimeEnvironment.getApplication());
        List<String> calls = new ArrayList<>();
        device.listener = (CardReaderDevice.CardReaderDeviceListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CardReaderDevice.CardReaderDeviceListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        device.cswiper2.postEvent(CSwiperController.SwiperEvent.EVENT_CardSwipeDetected);
        device.cswiper2.postEvent(CSwiperController.SwiperEvent.EVENT_DecodingStart);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onCardSwipeDetected", "onDecodingStart"), calls);
    }

    @Test
    public void aSwipeWhosePowerOffFailsStillEndsIdle() throws Exception {
        CSwiperController controller = new Cswiper2Adapter(RuntimeEnvironment.getApplication()).cswiper2;
        controller.swipeTask.device = new IDeviceControl() {
            public int powerOn(int a, int b, int c, int d, int e, Context f, int g, String h) { return 0; }
            public int powerOff(boolean stop) throws DeviceException { throw new DeviceException("power off failed"); }
            public byte[] sendCommand(byte[] command, int retries) { return null; }
            public byte[] sendThenRecv(byte[] command, int timeout, int retries) { return null; }
            public int getLastError() { return -1; }
            public boolean giveUp() { return true; }
            public DeviceState getState() { return DeviceState.DevicePowerOn; }
        };
        controller.startSwiping();
        for (int i = 0; i < 200 && (controller.decodeRunning || controller.state != CSwiperController.SwiperState.STATE_IDLE); i++) {
            Thread.sleep(10);
        }
        assertFalse(controller.decodeRunning);
        assertEquals(CSwiperController.SwiperState.STATE_IDLE, controller.state);
    }

    @Test
    public void releaseStopsTheHeadsetMonitor() {
        CSwiperController controller = new Cswiper2Adapter(RuntimeEnvironment.getApplication()).cswiper2;
        Timer monitor = controller.headsetTimer;
        controller.release();
        assertThrows(IllegalStateException.class, () -> monitor.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }
}
