/*
 * Tells the listener, if any, that tracks were read and are being turned into card data.
 */
package com.fenvetix.cswiper6.bluetooth;

class DecodingNotifier implements Runnable {
    final CSwiperController controller;

    DecodingNotifier(CSwiperController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (this.controller.stateListener != null) {
            this.controller.stateListener.onDecoding();
        }
    }
}
