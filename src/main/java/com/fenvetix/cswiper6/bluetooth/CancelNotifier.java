/*
 * Tells the state listener, if one is set, that a card read or PIN entry was cancelled.
 */
package com.fenvetix.cswiper6.bluetooth;

class CancelNotifier implements Runnable {
    final CSwiperController controller;

    CancelNotifier(CSwiperController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (this.controller.stateListener != null) {
            this.controller.stateListener.onCancelled();
        }
    }
}
