/*
 * Adapts a SwipeContract and its SwipeReader to the SwiperAdapter interface. The contract calls
 * back into this object as its ReaderHost, and each callback is relayed to the listener set by
 * setListener. startSwiping and getKsn move the reader from idle to waiting, then either start
 * decoding a command or, with no headset plugged in, put it back to idle. stopSwiping and getKsn
 * throw IllegalStateException when the reader is in the wrong state, while startSwiping ignores
 * calls made outside idle. releaseSwiper unregisters the headset receiver and stops decoding.
 */
package com.fenvetix.core.swiper.Adapter;

import android.content.Context;

import com.fenvetix.core.swiper.SwiperDefine.SwiperControllerDecodeResult;
import com.fenvetix.core.swiper.SwiperDefine.SwiperControllerState;
import card.swipe.SwipeContract;
import card.swipe.SwipeReader;
import card.swipe.ReaderCommand;

/**
 * SwiperAdapterQ201 刷卡接口Q201适配层
 */
public class SwiperAdapterQ201 extends SwiperAdapter implements SwipeContract.ReaderHost {
    private SwipeContract controller;	// 刷卡接口Q201Controller
    /**
     * While null, every callback below is dropped.
     */
    private SwiperAdapterListener listener;

    public SwiperAdapterQ201(Context context) {
        controller = new SwipeContract(context, this);
    }

    @Override
    public final boolean isDevicePresent() {
        // Connection state comes from the SwipeReader; with no controller it is false.
        return controller == null ? false : controller.reader.isHeadsetPluggedIn();
    }

    @Override
    public final void startSwiping() {
        if (controller != null && controller.reader.state == SwipeContract.ReaderState.STATE_IDLE) {
            if (controller.reader.state != SwipeContract.ReaderState.STATE_IDLE) {
                throw new IllegalStateException("CSwiperController is not in IDLE state");
            }
            SwipeReader core = controller.reader;
            ReaderCommand.CommandType command = ReaderCommand.CommandType.ENABLE_SWIPE;
            if (core.state == SwipeContract.ReaderState.STATE_IDLE) {
                // The reader enters the waiting state before the headset check, so with no headset
                // the setIdleState call is needed to put it back.
                core.setWaitingState();
                if (!core.isHeadsetPluggedIn()) {
                    core.setIdleState();
                } else {
                    // ENABLE_SWIPE goes through startDecoding, and its return value is ignored
                    // here, unlike in getKsn.
                    core.startDecoding(command);
                }
            }
        }
    }

    @Override
    public final void stopSwiping() {
        if (controller != null) {
            if (controller.reader.state == SwipeContract.ReaderState.STATE_IDLE) {
                // Stopping an idle reader is treated as a caller error and throws rather than
                // being ignored.
                throw new IllegalStateException("CSwiperController is not running, still in IDLE state");
            }
            controller.reader.stopDecoding();
        }
    }

    @Override
    public final void releaseSwiper() {
        if (controller != null) {
            SwipeReader core = controller.reader;
            if (core.headsetReceiver != null) {
                try {
                    core.context.unregisterReceiver(core.headsetReceiver);
                } catch (IllegalArgumentException e) {
                    // receiver was not registered
                }
                // The field is cleared so that a repeated release skips the unregister step.
                core.headsetReceiver = null;
            }
            // Decoding is stopped whether or not a receiver was registered.
            core.stopDecoding();
            System.gc();
        }
    }

    @Override
    public final SwiperControllerState getState() {
        // The reader state is mapped by constant name, so SwiperControllerState needs a matching
        // constant, or valueOf throws IllegalArgumentException.
        return controller == null ? null : SwiperControllerState.valueOf(controller.reader.state.toString());
    }

    @Override
    public final String getKsn() {
        String ksn;
        if (controller == null) {
            ksn = "";
        } else {
            // Asking for the KSN while the reader is busy throws instead of returning an empty
            // string.
            if (controller.reader.state != SwipeContract.ReaderState.STATE_IDLE) {
                throw new IllegalStateException("CSwiperController is not in IDLE state");
            }
            SwipeReader core = controller.reader;
            // GET_KSN_BLOCKED runs through the same startDecoding path as swiping, and its string
            // result is returned directly as the KSN.
            ReaderCommand.CommandType command = ReaderCommand.CommandType.GET_KSN_BLOCKED;
            if (core.state == SwipeContract.ReaderState.STATE_IDLE) {
                core.setWaitingState();
                if (core.isHeadsetPluggedIn()) {
                    return core.startDecoding(command);
                }
                // With no headset the reader goes back to idle, and the empty string returned is
                // the same value as when there is no controller.
                core.setIdleState();
            }
            ksn = "";
        }
        return ksn;
    }

    @Override
    public final void setListener(SwiperAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onCardRemoved() {
        if (listener != null)
            listener.onCardRemoved();
    }

    @Override
    public final void onTransactionData(String trackData, String pinData, String trackKsn, int pinKey, int trackDataLen, int trackKsnLen, String number, String expiryDate, String serviceCode, String randomNumber) {
        if (listener != null)
            listener.onTransactionData(trackData, pinData, trackKsn, pinKey, trackDataLen, trackKsnLen, number, expiryDate, serviceCode, randomNumber);
    }

    @Override
    public final void onDecodeResult(SwipeContract.DecodeResult result) {
        if (listener != null) {
            // fails for results unknown to SwiperControllerDecodeResult
            SwiperControllerDecodeResult.valueOf(result.toString());
            // The listener is told only that a result arrived, not which result it was.
            listener.onDecodeResult();
        }
    }

    @Override
    public final void onErrorCode(int code, String message) {
        // The code and message are forwarded unchanged.
        if (listener != null)
            listener.onErrorCode(code, message);
    }

    @Override
    public final void onDeviceReady() {
        if (listener != null)
            listener.onDeviceReady();
    }

    @Override
    public final void onPinRequested() {
        if (listener != null)
            listener.onPinRequested();
    }

    @Override
    public final void onDeviceError() {
        if (listener != null)
            listener.onDeviceError();
    }

    @Override
    public final void onCardInserted() {
        if (listener != null)
            listener.onCardInserted();
    }

    @Override
    public final void onSwipeEnd() {
        if (listener != null)
            listener.onSwipeEnd();
    }

    @Override
    public final void onInterrupted() {
        if (listener != null)
            listener.onInterrupted();
    }

    @Override
    public final void onSwipeStart() {
        if (listener != null)
            listener.onSwipeStart();
    }

    @Override
    public final void onEmvFinished() {
        if (listener != null)
            listener.onEmvFinished();
    }
}
