/*
 * Runnable that reports the start of decoding to the listener held by the controller's delegate,
 * doing nothing when the delegate or its listener is null.
 */
package app.swipe2;

import app.device.impl.CSwiperDevice;
import card.reader.CardReaderDevice;
import com.newland.mobjack.inner.CSwiperController2;

public class DecodingStartNotifier implements Runnable {
    public final CSwiperController2 controller;

    public DecodingStartNotifier(CSwiperController2 controller) {
        this.controller = controller;
    }


    @Override
    public void run() {
        if (CSwiperController2.delegateOf(controller) != null) {
            // The delegate must be a CSwiperDevice, or this cast throws.
            CardReaderDevice.CardReaderDeviceListener listener = ((CSwiperDevice) CSwiperController2.delegateOf(controller)).listener;
            if (listener!=null) {
                listener.onDecodingStart();
            }
        }
    }
}
