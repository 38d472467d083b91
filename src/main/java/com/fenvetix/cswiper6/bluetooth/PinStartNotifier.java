/*
 * Tells the listener, if any, that PIN entry is starting; startPinInput posts it before calling
 * the device.
 */
package com.fenvetix.cswiper6.bluetooth;

class PinStartNotifier implements Runnable {
    final CSwiperController controller;

    PinStartNotifier(CSwiperController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (this.controller.stateListener != null) {
            this.controller.stateListener.onPinInputStarted();
        }
    }
}
