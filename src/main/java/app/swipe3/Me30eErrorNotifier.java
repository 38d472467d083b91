/*
 * Runnable that passes the error stored in the controller's SwipeDecoder to the delegate's
 * listener and then clears that error.
 */
package app.swipe3;

import app.device.impl.SwiperListenerImpl;
import card.reader.CardReaderDevice;
import com.newland.mobjack_me30e.inner.MobileMSRImpl;

public class Me30eErrorNotifier implements Runnable {
    public final MobileMSRImpl controller;

    public Me30eErrorNotifier(MobileMSRImpl controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (MobileMSRImpl.peekDelegate(controller) != null) {
            // Requires the decoder's error to be set; code and message are copied out before it is
            // cleared below.
            int code = MobileMSRImpl.getReaderState(controller).error.code;
            String message = MobileMSRImpl.getReaderState(controller).error.message;
            CardReaderDevice.CardReaderDeviceListener listener = ((SwiperListenerImpl) MobileMSRImpl.peekDelegate(controller)).listener;
            if (listener!=null) {
                listener.onError(code, message);
            }
        }
        // Cleared even when no delegate exists, so a later run cannot deliver the same error
        // again.
        MobileMSRImpl.getReaderState(controller).error = null;
    }
}
