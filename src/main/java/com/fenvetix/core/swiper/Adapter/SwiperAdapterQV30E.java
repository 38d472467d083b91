/*
 * Wraps the lphone CSwiperController for a reader that, besides swiping, can take PIN input and
 * report collected data, and exposes it through the SwiperCollectionAdapter interface. Commands go
 * straight to the controller, and a swipe or PIN input starts only from STATE_IDLE. Controller
 * callbacks come back to this object, which registers itself in the constructor, and are forwarded
 * to the listener from setListener. The collection events reach that listener only when it also
 * implements SwiperCollectionAdapterListener; otherwise they are dropped silently.
 */
package com.fenvetix.core.swiper.Adapter;

import android.content.Context;

import com.fenvetix.core.swiper.SwiperDefine.SwiperControllerDecodeResult;
import com.fenvetix.core.swiper.SwiperDefine.SwiperControllerState;
import com.fenvetix.lphone.CSwiperController;
import com.fenvetix.lphone.CSwiperController.CSwiperControllerState;
import com.fenvetix.lphone.CSwiperController.CSwiperStateChangedListener;
import com.fenvetix.lphone.CSwiperController.DecodeResult;

public class SwiperAdapterQV30E extends SwiperCollectionAdapter implements CSwiperStateChangedListener {


    /**
     * Typed as the plain listener so that setListener accepts any SwiperAdapterListener; the
     * collection callbacks check its runtime type each time one fires.
     */
    private SwiperAdapterListener listener;
    /**
     * Public, so other code can read or replace the controller; the null checks below cover the
     * case where it has been set to null.
     */
    public CSwiperController controller;

    public SwiperAdapterQV30E(Context context){

        controller = new CSwiperController(context, this);
    }

    @Override
    public final boolean isDevicePresent() {

        return (controller == null ? false : controller.isDevicePresent());
    }

    @Override
    public final void startSwiping() {

        if (controller != null) {

            // While the controller reports any state other than STATE_IDLE, the call is ignored.
            if (controller.getCSwiperState() == CSwiperControllerState.STATE_IDLE) {

                controller.startCSwiper();
            }
        }
    }

    @Override
    public final void stopSwiping() {
        if (controller != null) {

            controller.stopCSwiper();
        }


    }



    @Override
    public final void releaseSwiper() {

        if (controller != null) {
            controller.deleteCSwiper();
        }
    }

    @Override
    public final SwiperControllerState getState() {

        return (controller == null ? null : SwiperControllerState.valueOf(controller.getCSwiperState().toString()));
    }

    @Override
    public final String getKsn() {

        return (controller == null ? "" : controller.getCSwiperKsn());
    }

    @Override
    public final void setListener(SwiperAdapterListener listener) {

        this.listener = listener;
    }

    @Override
    public final void startPinInput() {

        if (controller != null) {

            // PIN entry uses the same idle check as swiping, so neither can be started while the
            // controller reports a non-idle state.
            if (controller.getCSwiperState() == CSwiperControllerState.STATE_IDLE) {
                controller.startInputPIN();
            }
        }
    }

    @Override
    public final void setStartParameter(int timeout, Object keyboardInputView) {

        if (controller != null) {
            // Both values are passed through unchanged; the adapter sets no unit for timeout and
            // no type for keyboardInputView.
            controller.setStartParameter(timeout, keyboardInputView);
        }
    }

    @Override
    public final void resetScreen() {

        if (controller != null) {
            controller.resetScreen();
        }
    }

    @Override
    public final void onWaitingForCard() {

        if (listener != null) {

            listener.onWaitingForCard();
        }
    }

    @Override
    public final void onCardSwipeStart() {

        if (listener != null) {

            listener.onCardSwipeStart();
        }
    }

    @Override
    public final void onKsnReady() {

        if (listener != null) {

            listener.onKsnReady();
        }
    }

    @Override
    public final void onCollectionDone() {

        if (listener != null) {

            if (listener instanceof SwiperCollectionAdapterListener) {

                // The local variable shadows the field with the narrower type, and the instanceof
                // check above makes the cast succeed.
                SwiperCollectionAdapterListener listener = (SwiperCollectionAdapterListener) this.listener;
                listener.onCollectionDone();
            }
        }
    }

    @Override
    public final void onCardInserted() {

        if (listener != null) {

            listener.onCardInserted();
        }
    }

    @Override
    public final void onCardRemoved() {

        if (listener != null) {

            listener.onCardRemoved();
        }
    }

    @Override
    public final void onPinEntry() {

        if (listener != null) {

            listener.onPinEntry();
        }
    }

    @Override
    public final void onError(int state, String errMessage) {

        if (listener != null) {

            listener.onError(state, errMessage);
        }
    }

    @Override
    public final void onPowerOff() {

        if (listener != null) {

            listener.onPowerOff();
        }
    }

    @Override
    public final void onCardData(String formatID, String maskedPAN, String expiryDate, int cardHolderNameLength, int serviceCode,
                                 int trackBlock, String encTrack1, String encTrack2, String encTrack3, String exInfo) {

        if (listener != null) {

            // All ten card values, including the masked PAN and encrypted tracks, are passed on
            // unchanged and not stored here.
            listener.onCardData(formatID, maskedPAN, expiryDate,
                    cardHolderNameLength, serviceCode,
                     trackBlock, encTrack1, encTrack2, encTrack3, exInfo);
        }
    }

    @Override
    public final void onCollectionData(String randomData, String encData, int encDataEncType) {

        if (listener != null) {

            if (listener instanceof SwiperCollectionAdapterListener) {

                SwiperCollectionAdapterListener listener = (SwiperCollectionAdapterListener) this.listener;
                // The three values go to the listener as received; with a listener that is not a
                // SwiperCollectionAdapterListener, the collected data is discarded.
                listener.onCollectionData(randomData, encData, encDataEncType);
            }
        }
    }

    @Override
    public final void onDecodeResult(DecodeResult decodeResult) {

        if (listener != null) {

            // throws if the result has no counterpart in SwiperDefine
            SwiperControllerDecodeResult.valueOf(decodeResult.toString());
            // The listener call takes no argument, so the decode result itself is not passed on.
            listener.onDecodeResult();
        }
    }

    @Override
    public final void onSwiperTimeout() {

        if (listener != null) {

            listener.onSwiperTimeout();
        }
    }

    @Override
    public final void onDeviceConnected() {

        if (listener != null) {

            listener.onDeviceConnected();
        }
    }

    @Override
    public final void onCollectionEnd() {

        if (listener != null) {

            if (listener instanceof SwiperCollectionAdapterListener) {

                SwiperCollectionAdapterListener listener = (SwiperCollectionAdapterListener) this.listener;
                listener.onCollectionEnd();
            }
        }
    }
}
