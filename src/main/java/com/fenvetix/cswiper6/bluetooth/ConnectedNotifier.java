/*
 * Tells the state listener, if any, that connectBluetooth has just connected the device.
 */
package com.fenvetix.cswiper6.bluetooth;

class ConnectedNotifier implements Runnable {
    final CSwiperController controller;

    ConnectedNotifier(CSwiperController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (this.controller.stateListener != null) {
            this.controller.stateListener.onDeviceConnected();
        }
    }
}
