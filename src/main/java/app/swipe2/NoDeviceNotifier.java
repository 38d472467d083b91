/*
 * Runnable that tells the listener of the controller's delegate that no device was detected. It
 * does nothing when the delegate or listener is absent. The delegate must be a DeviceDelegate.
 */
package app.swipe2;

import card.reader.CardReaderDevice;
import card.reader.impl.DeviceDelegate;
import com.newland.mobjack.inner.CSwiperController2;

public class NoDeviceNotifier implements Runnable {
    public final CSwiperController2 controller;

    public NoDeviceNotifier(CSwiperController2 controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (CSwiperController2.delegateOf(this.controller) != null) {
            CardReaderDevice.CardReaderDeviceListener deviceListener = ((DeviceDelegate) CSwiperController2.delegateOf(this.controller)).listener;
            if (deviceListener != null) {
                deviceListener.onNoDeviceDetected();
            }
        }
    }
}
