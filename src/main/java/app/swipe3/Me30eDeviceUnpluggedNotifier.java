/*
 * Runnable that reports an unplugged device to the listener held by the controller's delegate,
 * doing nothing when the delegate or its listener is null.
 */
package app.swipe3;

import app.device.impl.SwiperListenerImpl;
import card.reader.CardReaderDevice;
import com.newland.mobjack_me30e.inner.MobileMSRImpl;

public class Me30eDeviceUnpluggedNotifier implements Runnable {
    public final MobileMSRImpl controller;

    public Me30eDeviceUnpluggedNotifier(MobileMSRImpl controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (MobileMSRImpl.peekDelegate(controller) != null) {
            // The delegate must be a SwiperListenerImpl, or this cast throws.
            CardReaderDevice.CardReaderDeviceListener listener = ((SwiperListenerImpl) MobileMSRImpl.peekDelegate(controller)).listener;
            if (listener!=null) {
                listener.onDeviceUnplugged();
            }
        }
    }
}
