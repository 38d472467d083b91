/*
 * Passes controller.decodeResult, read when this runs, to the listener's onDecodeError if a
 * listener is set.
 */
package com.fenvetix.cswiper6.bluetooth;

class DecodeResultNotifier implements Runnable {
    final CSwiperController controller;

    DecodeResultNotifier(CSwiperController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (this.controller.stateListener != null) {
            this.controller.stateListener.onDecodeError(controller.decodeResult);
        }
    }
}
