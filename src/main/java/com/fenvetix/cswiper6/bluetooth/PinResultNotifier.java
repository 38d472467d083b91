/*
 * Passes the random value, encrypted PIN and PIN length that PinInputListener stored in
 * controller.cardData to the listener's onPinResult, if one is set.
 */
package com.fenvetix.cswiper6.bluetooth;

class PinResultNotifier implements Runnable {
    final CSwiperController controller;

    PinResultNotifier(CSwiperController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (this.controller.stateListener != null) {
            CSwiperController.CSwiperStateChangedListener listener = this.controller.stateListener;
            // Reads cardData at run time, so a successful PIN event must have filled it.
            String random = this.controller.cardData.random;
            String encryptedPin = this.controller.cardData.pin;
            int pinLength = this.controller.cardData.pinLength;
            listener.onPinResult(random, encryptedPin, pinLength);
        }
    }
}
