/*
 * Delivers a decoded swipe to the listener of the controller's delegate, then clears the stored
 * swipe data. It reads the card fields from the controller's data buffer, turns the raw bytes into
 * uppercase hex and builds a spaced, masked account number. It then calls onDecodeCompleted.
 * swipeData is cleared even when there is no delegate or card, so each stored swipe is reported at
 * most once.
 */
package app.swipe2;

import card.reader.CardReaderDevice;
import card.reader.impl.DeviceDelegate;
import card.swiper.SwiperTypes;
import com.newland.mobjack.inner.CSwiperController2;

public class DecodeCompletedNotifier implements Runnable {
    public final CSwiperController2 controller;

    public DecodeCompletedNotifier(CSwiperController2 controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (CSwiperController2.delegateOf(controller) != null) {
            CardData card = CSwiperController2.getDataBuffer(controller).swipeData;
            if (card != null) {
                SwiperTypes.Delegate delegate = CSwiperController2.delegateOf(controller);
                String pan = card.pan;
                // Each raw byte becomes two uppercase hex digits, so 0x0A, 0xFF gives "0AFF". Null
                // raw data gives an empty string.
                StringBuffer rawHex = new StringBuffer();
                int i = 0;
                while (true) {
                    byte[] raw = card.rawData;
                    if (raw == null || i >= raw.length) {
                        break;
                    }
                    rawHex.append(String.format("%02X", Byte.valueOf(raw[i])));
                    i++;
                }
                String rawData = rawHex.toString();
                int trackLength = card.trackLength;
                int dataLength = card.dataLength;
                int flags = card.flags;
                String expiry = card.expiry;
                String maskedPan = "";
                // Masking needs both digit groups and exactly four last digits; otherwise
                // maskedPan stays empty.
                if (card.firstDigits != null && card.lastDigits != null && card.lastDigits.length() == 4) {
                    StringBuffer masked = new StringBuffer();
                    masked.append(card.firstDigits);
                    masked.append(" ");
                    // Example: maskedLength 16 with six first digits and four last digits gives 6
                    // stars, as in "first six, space, ******, space, last four". A zero or
                    // negative count adds no stars.
                    int length = (card.maskedLength - card.firstDigits.length()) - card.lastDigits.length();
                    for (int j = 0; j < length; j++) {
                        masked.append("*");
                    }
                    masked.append(" ");
                    masked.append(card.lastDigits);
                    maskedPan = masked.toString();
                }
                String track1 = card.track1;
                String track2 = card.track2;
                // The delegate must be a DeviceDelegate, or this cast throws.
                CardReaderDevice.CardReaderDeviceListener deviceListener = ((DeviceDelegate) delegate).listener;
                if (deviceListener != null) {
                    // The first argument is always an empty string.
                    deviceListener.onDecodeCompleted("", pan, rawData, trackLength, dataLength, flags, expiry, maskedPan, track1, track2);
                }
            }
        }
        CSwiperController2.getDataBuffer(controller).swipeData = null;
    }
}
