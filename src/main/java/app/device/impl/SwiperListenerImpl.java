package app.device.impl;

import app.swiper.SwiperWrapper;
import card.reader.CardReaderDevice;

/**
 * The delegate of the ME30E audio reader (MobileMSRImpl): its notifiers hand the reader's events
 * on to the listener set here.
 */
public class SwiperListenerImpl implements SwiperWrapper.SwiperListener {

    public CardReaderDevice.CardReaderDeviceListener listener;

    public SwiperListenerImpl(CardReaderDevice.CardReaderDeviceListener listener) {
        this.listener = listener;
    }
}
