/*
 * Hands the last swipe result in controller.cardData to the state listener on the handler thread,
 * then clears the service code and expiry date held on the controller.
 */
package com.fenvetix.cswiper6.bluetooth;

class CardDataNotifier implements Runnable {
    final CSwiperController controller;

    CardDataNotifier(CSwiperController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (this.controller.stateListener != null) {
            CSwiperController.CSwiperStateChangedListener listener = this.controller.stateListener;
            String prefix = "";
            String deviceId = this.controller.cardData.track1;
            // The tracks argument is track3, then "@", then track2, so track3 "AB" with track2
            // "CD" gives "AB@CD", and a read with no first track gives a string starting with "@".
            StringBuilder tracks = new StringBuilder().append(this.controller.cardData.track3).append("@");
            listener.onCardDataRead(prefix, deviceId, tracks.append(this.controller.cardData.track2).toString(), this.controller.cardData.track1Length, this.controller.cardData.track2Length, this.controller.cardData.track3Length, this.controller.cardData.random, this.controller.cardData.pan, this.controller.cardData.validDate, "");
            this.controller.serviceCode = null;
            this.controller.expiryDate = null;
        }
    }
}
