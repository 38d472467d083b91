package com.fenvetix.core.swiper.Adapter;

/**
 * A reader that collects card data and the PIN on the device. A reader without one of these
 * functions leaves the call as it is: nothing happens.
 */
public abstract class SwiperCollectionAdapter extends SwiperAdapter {

    public void startPinInput() {
    }

    public void setStartParameter(int timeout, Object keyboardInputView) {
    }

    public void resetScreen() {
    }

    public void startDecoding() {
    }

    public void setParameter(int key, Object value) {
    }

    public void resetController() {
    }

    public void cancelPinInput() {
    }
}
