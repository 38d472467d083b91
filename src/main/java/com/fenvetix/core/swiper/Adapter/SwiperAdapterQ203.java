/*
 * Wraps the lphone CSwiperController behind the SwiperAdapter interface, so callers drive the card
 * reader through startSwiping, stopSwiping and releaseSwiper and receive its events through one
 * SwiperAdapterListener. The constructor hands this object to the controller as its state
 * listener. Each controller callback is forwarded to the listener set by setListener, or dropped
 * while none is set. Controller states are translated to SwiperDefine states by enum constant
 * name.
 */
package com.fenvetix.core.swiper.Adapter;

import android.content.Context;

import com.fenvetix.core.swiper.SwiperDefine.SwiperControllerDecodeResult;
import com.fenvetix.core.swiper.SwiperDefine.SwiperControllerState;
import com.fenvetix.lphone.CSwiperController;
import com.fenvetix.lphone.CSwiperController.CSwiperControllerState;
import com.fenvetix.lphone.CSwiperController.CSwiperStateChangedListener;
import com.fenvetix.lphone.CSwiperController.DecodeResult;

public class SwiperAdapterQ203 extends SwiperAdapter implements CSwiperStateChangedListener {

    private SwiperAdapterListener listener;
    private CSwiperController controller;

    public SwiperAdapterQ203(Context context){

        // Passing this registers the adapter for the controller's callbacks, so any callback that
        // arrives before setListener is called finds listener null and is ignored.
        controller = new CSwiperController(context, this);
    }

    @Override
    public final boolean isDevicePresent() {

        return (controller == null ? false : controller.isDevicePresent());
    }

    @Override
    public final void startSwiping() {

        if (controller != null) {

            // A start is requested only from STATE_IDLE, so while the controller reports any other
            // state the call does nothing rather than restarting it.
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

        // The controller state is matched by constant name, so each controller state must have a
        // SwiperControllerState constant of the same name, or valueOf throws
        // IllegalArgumentException.
        return (controller == null ? null : SwiperControllerState.valueOf(controller.getCSwiperState().toString()));
    }

    @Override
    public final String getKsn() {

        // An empty string, not null, stands for a missing controller.
        return (controller == null ? "" : controller.getCSwiperKsn());
    }

    @Override
    public final void setListener(SwiperAdapterListener listener) {

        // May be replaced or set to null at any time, and every callback reads the field when it
        // fires, so a new value takes effect from the next event.
        this.listener = listener;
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

            listener.onCardData(formatID, maskedPAN, expiryDate,
                    cardHolderNameLength, serviceCode,
                    trackBlock, encTrack1, encTrack2, encTrack3, exInfo);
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
}
