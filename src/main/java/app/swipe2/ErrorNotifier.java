/*
 * Runnable that passes the error stored in the controller's data buffer to the delegate's listener
 * and then clears that error.
 */
package app.swipe2;

import app.device.impl.CSwiperDevice;
import card.reader.CardReaderDevice;
import com.newland.mobjack.inner.CSwiperController2;

public class ErrorNotifier implements Runnable {
    public final CSwiperController2 controller;

    public ErrorNotifier(CSwiperController2 controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (CSwiperController2.delegateOf(controller) != null) {
            // Requires the buffer's error to be set; code and message are copied out before it is
            // cleared below.
            int code = CSwiperController2.getDataBuffer(controller).error.code;
            String message = CSwiperController2.getDataBuffer(controller).error.message;
            CardReaderDevice.CardReaderDeviceListener listener = ((CSwiperDevice) CSwiperController2.delegateOf(controller)).listener;
            if (listener!=null) {
                listener.onError(code, message);
            }
        }
        // Cleared even when no delegate exists, so a later run cannot deliver the same error
        // again.
        CSwiperController2.getDataBuffer(controller).error = null;
    }
}
