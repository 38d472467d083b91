/*
 * Runnable that, when the controller has a delegate, sets the controller's state to
 * STATE_WAITING_FOR_DEVICE and then calls the listener's onWaitingForDevice. The state is left
 * unchanged when there is no delegate. The delegate must be a DeviceDelegate.
 */
package app.swipe2;

import card.reader.CardReaderDevice;
import card.reader.impl.DeviceDelegate;
import card.swiper.SwiperTypes;
import com.newland.mobjack.inner.CSwiperController2;

public class WaitingForDeviceNotifier implements Runnable {
    public final CSwiperController2 controller;

    public WaitingForDeviceNotifier(CSwiperController2 controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (CSwiperController2.delegateOf(controller) != null) {
            CSwiperController2.setState(controller, SwiperTypes.State.STATE_WAITING_FOR_DEVICE);
            CardReaderDevice.CardReaderDeviceListener deviceListener = ((DeviceDelegate) CSwiperController2.delegateOf(controller)).listener;
            if (deviceListener != null) {
                deviceListener.onWaitingForDevice();
            }
        }
    }
}
