/*
 * Tells the listener, if any, that the card reader opened successfully with at least one reader
 * type.
 */
package com.fenvetix.cswiper6.bluetooth;

class OpenSuccessNotifier implements Runnable {
    final CSwiperController controller;

    OpenSuccessNotifier(CSwiperController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (this.controller.stateListener != null) {
            this.controller.stateListener.onCardReaderOpened();
        }
    }
}
