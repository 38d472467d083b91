package app.device.impl;

import com.fenvetix.cswiper5.CSwiperController;

import card.reader.CardReaderDevice;

/**
 * The listener an audio-jack controller is built with: it holds the reader listener that the
 * controller's handler reports to. A null listener drops every report.
 */
public class CallbackHolder implements CSwiperController.Listener {

    public CardReaderDevice.CardReaderDeviceListener listener;

    public CallbackHolder(CardReaderDevice.CardReaderDeviceListener listener) {
        this.listener = listener;
    }

    public void reportError(int code, String message) {
        if (listener != null) {
            listener.onError(code, message);
        }
    }
}
