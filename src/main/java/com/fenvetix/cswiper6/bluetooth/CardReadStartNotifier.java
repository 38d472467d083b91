/*
 * Tells the state listener, if any, that OpenAndReadTask is opening the reader for a read.
 */
package com.fenvetix.cswiper6.bluetooth;

class CardReadStartNotifier implements Runnable {
    final CSwiperController controller;

    CardReadStartNotifier(CSwiperController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (this.controller.stateListener != null) {
            this.controller.stateListener.onCardReadStarted();
        }
    }
}
