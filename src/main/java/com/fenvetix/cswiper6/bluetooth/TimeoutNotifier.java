/*
 * Tells the listener, if any, that opening the reader, reading tracks or PIN entry ran out of
 * time.
 */
package com.fenvetix.cswiper6.bluetooth;

class TimeoutNotifier implements Runnable {
    final CSwiperController controller;

    TimeoutNotifier(CSwiperController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (this.controller.stateListener != null) {
            this.controller.stateListener.onTimeout();
        }
    }
}
