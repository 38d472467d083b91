/*
 * Runnable that tells the listener of the controller's delegate that the reader is waiting for a
 * card swipe. It does nothing when the delegate or listener is absent. The delegate must be a
 * DeviceDelegate.
 */
package app.swipe2;

import card.reader.CardReaderDevice;
import card.reader.impl.DeviceDelegate;
import com.newland.mobjack.inner.CSwiperController2;

public class WaitingForSwipeNotifier implements Runnable {
    public final CSwiperController2 controller;

    public WaitingForSwipeNotifier(CSwiperController2 controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (CSwiperController2.delegateOf(this.controller) != null) {
            CardReaderDevice.CardReaderDeviceListener deviceListener = ((DeviceDelegate) CSwiperController2.delegateOf(this.controller)).listener;
            if (deviceListener != null) {
                deviceListener.onWaitingForCardSwipe();
            }
        }
    }
}
