/*
 * Adapts a CSwiperController to the SwiperAdapter interface and relays its state-change callbacks
 * to the listener set by setListener. When the controller is idle, startSwiping polls the
 * controller's state and its decoding and running flags. It then either marks the controller
 * started and runs its decoder on a new thread, or reports ERROR_FAIL_TO_START through
 * notifyError. releaseSwiper unregisters the controller itself as a broadcast receiver from its
 * context and then stops the decoder.
 */
package com.fenvetix.core.swiper.Adapter;

import android.content.Context;

import com.fenvetix.core.swiper.SwiperDefine.SwiperControllerDecodeResult;
import com.fenvetix.core.swiper.SwiperDefine.SwiperControllerState;
import com.fenvetix.cswiper2.CSwiperController;

/**
 * 刷卡接口Q202适配层
 */
public class SwiperAdapterQ202 extends SwiperAdapter implements CSwiperController.CSwiperStateChangedListener {
    private CSwiperController controller;	// 刷卡接口Q202Controller
    private SwiperAdapterListener listener;

    public SwiperAdapterQ202(Context context) {
        controller = new CSwiperController(context, this);
    }

    @Override
    public final boolean isDevicePresent() {
        // Any existing controller counts as present; no device connection is checked.
        return controller != null;
    }

    @Override
    public final void startSwiping() {
        int busyWaits = 0;
        if (controller != null && controller.state == CSwiperController.CSwiperControllerState.STATE_IDLE) {
            // The static lastStartTime is stamped before any wait, and being static it is shared
            // by every CSwiperController instance.
            CSwiperController.lastStartTime = System.currentTimeMillis();
            int idleWaits = 0;
            try {
                // wait up to about one second for the controller to become idle
                while (controller.state != CSwiperController.CSwiperControllerState.STATE_IDLE) {
                    Thread.sleep(100L);
                    if (++idleWaits > 10) {
                        break;
                    }
                }
                // The second wait polls the decoding and running flags. Each loop sleeps 100 ms
                // per pass and breaks after its eleventh sleep (counter 11 > 10), so the two loops
                // together can block the caller for about 2.2 seconds.
                while (controller.decoding || controller.running) {
                    Thread.sleep(100L);
                    if (++busyWaits > 10) {
                        break;
                    }
                }
                // If the state left idle during the waits, the start fails with FAIL_TO_START
                // instead of launching a second decode.
                if (controller.state != CSwiperController.CSwiperControllerState.STATE_IDLE) {
                    controller.errorCode = CSwiperController.FAIL_TO_START;
                    controller.notifyError("ERROR_FAIL_TO_START");
                    return;
                }
                if (!controller.decoding && !controller.running) {
                    controller.status = CSwiperController.STATUS_STARTED;
                    // Setting running here means a later call, even one that finds the state still
                    // idle, waits in the busy loop and then fails with FAIL_TO_START while this
                    // decode runs.
                    controller.running = true;
                    controller.stopRequested = false;
                    new Thread(controller.decoder).start();
                    return;
                }
                controller.errorCode = CSwiperController.FAIL_TO_START;
                controller.notifyError("ERROR_FAIL_TO_START");
                return;
            } catch (Exception e) {
                // Any exception, including an InterruptedException from the sleeps, is reported as
                // the same FAIL_TO_START error.
                controller.errorCode = CSwiperController.FAIL_TO_START;
                controller.notifyError("ERROR_FAIL_TO_START");
            }
        }
    }

    @Override
    public final void stopSwiping() {
        if (controller != null)
            controller.stop();
    }

    @Override
    public final void releaseSwiper() {
        if (controller != null) {
            // unregisterReceiver throws IllegalArgumentException if the controller is not
            // currently registered, for example on a second release, and that exception is not
            // caught here.
            controller.context.unregisterReceiver(controller);
            controller.decoder.stop();
        }
    }

    @Override
    public final SwiperControllerState getState() {
        // The state is mapped by constant name, so SwiperControllerState needs a matching
        // constant, or valueOf throws IllegalArgumentException.
        return controller == null ? null : SwiperControllerState.valueOf(controller.state.toString());
    }

    @Override
    public final String getKsn() {
        // With no controller, an empty string is returned instead of null.
        return controller == null ? "" : controller.getKsn();
    }

    @Override
    public final void setListener(SwiperAdapterListener listener) {
        this.listener = listener;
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

    @Override
    public final void onInterrupted() {
        if (listener != null)
            listener.onInterrupted();
    }

    @Override
    public final void onPinRequested() {
        if (listener != null)
            listener.onPinRequested();
    }

    @Override
    public final void onSwipeEnd() {
        if (listener != null)
            listener.onSwipeEnd();
    }

    @Override
    public final void onCardRemoved() {
        if (listener != null)
            listener.onCardRemoved();
    }

    @Override
    public final void onCardInserted() {
        if (listener != null)
            listener.onCardInserted();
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
    public final void onDeviceError() {
        if (listener != null)
            listener.onDeviceError();
    }

    @Override
    public final void onTransactionData(String trackData, String pinData, String trackKsn, int pinKey, int trackDataLen, int trackKsnLen, String number, String expiryDate, String serviceCode, String randomNumber) {
        if (listener != null)
            listener.onTransactionData(trackData, pinData, trackKsn, pinKey, trackDataLen, trackKsnLen, number, expiryDate, serviceCode, randomNumber);
    }

    @Override
    public final void onDecodeResult(CSwiperController.DecodeResult result) {
        if (listener != null) {
            // fails for results unknown to SwiperControllerDecodeResult
            SwiperControllerDecodeResult.valueOf(result.toString());
            // The listener is told only that a result arrived, not which result it was.
            listener.onDecodeResult();
        }
    }
}
