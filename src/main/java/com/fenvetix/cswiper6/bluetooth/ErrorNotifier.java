/*
 * Passes controller.errorMessage, as it stands when this runs, to the listener's onError if a
 * listener is set.
 */
package com.fenvetix.cswiper6.bluetooth;

class ErrorNotifier implements Runnable {
    final CSwiperController controller;

    ErrorNotifier(CSwiperController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (this.controller.stateListener != null) {
            this.controller.stateListener.onError(controller.errorMessage);
        }
    }
}
