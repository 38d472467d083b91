package com.fenvetix.cswiper6.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Bluetooth reader's controller: a failed connection reaches the listener's onError.
 */
@RunWith(RobolectricTestRunner.class)
public class CSwiperControllerTest {
    @Test
    public void theDeviceIdWithNoReaderAddressReportsTheErrorAndGivesNull() {
        String[] error = new String[1];
        CSwiperController.CSwiperStateChangedListener listener = (CSwiperController.CSwiperStateChangedListener)
                Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{CSwiperController.CSwiperStateChangedListener.class}, (proxy, method, args) -> {
                            if (method.getName().equals("onError")) {
                                error[0] = (String) args[0];
                            }
                            return null;
                        });
        CSwiperController controller = new CSwiperController(RuntimeEnvironment.getApplication(), listener, null);
        assertNull(controller.getDeviceId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先设置蓝牙地址", error[0]);
    }
}
