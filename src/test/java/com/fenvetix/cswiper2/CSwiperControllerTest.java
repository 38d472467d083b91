package com.fenvetix.cswiper2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.impl.Cswiper2Adapter;
import app.swipe.SwipeConnection;

/**
 * The second audio reader (model 0002) opened off the main thread, as the KSN read's worker does:
 * the controller runs its own looper for its events, and an event posted there is handled.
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
}
