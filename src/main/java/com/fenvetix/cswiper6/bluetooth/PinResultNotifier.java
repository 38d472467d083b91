package com.fenvetix.cswiper6.bluetooth;

class PinResultNotifier implements Runnable {
    final CSwiperController controller;

    PinResultNotifier(CSwiperController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (this.controller.stateListener != null) {
            CSwiperController$CSwiperStateChangedListener listener = this.controller.stateListener;
            String random = this.controller.cardData.field4;
            String encryptedPin = this.controller.cardData.field7;
            int pinLength = this.controller.cardData.field8;
            listener.onPinResult(random, encryptedPin, pinLength);
        }
    }
}
