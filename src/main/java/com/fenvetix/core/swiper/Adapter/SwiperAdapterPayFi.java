package com.fenvetix.core.swiper.Adapter;

import android.content.Context;

import com.fenvetix.core.swiper.SwiperDefine.SwiperControllerDecodeResult;
import com.fenvetix.core.swiper.SwiperDefine.SwiperControllerState;
import com.fenvetix.wificat.CSwiperController;

import java.io.IOException;

/**
 * SwiperAdapterPayFi
 * swiper适配层
 */
public class SwiperAdapterPayFi extends SwiperAdapter implements CSwiperController.CSwiperStateChangedListener {
    private CSwiperController controller;	// CSwiperController实例
    private SwiperAdapterListener listener;

    /**
     * Unlike the Bluetooth adapter, a constructor failure propagates to the caller.
     */
    public SwiperAdapterPayFi(Context context) {
        controller = new CSwiperController(context, this);
    }

    @Override
    public final boolean isDevicePresent() {
        // Returns true only when the network is enabled and connected. If it is enabled but not
        // connected, each call also sends handler message 12. If it is disabled, no message is
        // sent.
        boolean connected = false;
        if (controller != null) {
            if (controller.network.enabled) {
                if (controller.network.connected) {
                    connected = true;
                } else {
                    controller.handler.sendEmptyMessage(12);
                }
            }
        }
        return connected;
    }

    @Override
    public final void startSwiping() {
        // Acts only from STATE_IDLE; in any other state the call is ignored. Card info is read
        // once and reused while cardInfo stays set.
        if (controller != null && controller.state == CSwiperController.CSwiperControllerState.STATE_IDLE) {
            if (controller.cardInfo == null) {
                controller.cardInfo = controller.readCard();
            }
            if (controller.network.enabled) {
                if (controller.network.connected) {
                    if (controller.state != CSwiperController.CSwiperControllerState.STATE_IDLE) {
                        throw new IllegalStateException("\u8bbe\u5907\u72b6\u6001\u975e\u7a7a\u95f2");
                    }
                    // The state leaves IDLE before the command is built, so a repeated
                    // startSwiping fails the idle check and does nothing.
                    controller.state = CSwiperController.CSwiperControllerState.STATE_WAITING_FOR_DEVICE;
                    controller.handler.sendEmptyMessage(2);
                    // All six command bytes are filled in before the notifier threads start, so
                    // they see the complete command.
                    controller.command[0] = -86;
                    controller.command[1] = 2;
                    controller.command[2] = 10;
                    controller.command[3] = 0;
                    controller.command[4] = 15;
                    controller.command[5] = 0;
                    controller.new CardDataNotifier().start();
                    // TimeoutNotifier is wrapped in a new Thread, whereas CardDataNotifier is
                    // started as a thread directly.
                    new Thread(controller.new TimeoutNotifier()).start();
                    controller.handler.sendEmptyMessage(4);
                } else {
                    controller.handler.sendEmptyMessage(12);
                }
            } else {
                // With the network disabled, message 3 is sent and the state stays IDLE.
                controller.handler.sendEmptyMessage(3);
                controller.state = CSwiperController.CSwiperControllerState.STATE_IDLE;
            }
        }
    }

    @Override
    public final void stopSwiping() {
        if (controller != null)
            controller.disconnect();
    }

    @Override
    public final void releaseSwiper() {
        if (controller != null) {
            // The run flags are cleared before the streams close. The streams are closed only when
            // both exist.
            controller.running = false;
            controller.reading = false;
            if (controller.inputStream != null && controller.outputStream != null) {
                try {
                    controller.inputStream.close();
                    controller.outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final SwiperControllerState getState() {
        return controller == null ? null : SwiperControllerState.valueOf(controller.state.toString());
    }

    @Override
    public final String getKsn() {
        // The KSN comes from readCard(), the same call startSwiping uses to fill cardInfo.
        return controller == null ? "" : controller.readCard();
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
            listener.onDecodeResult();
        }
    }
}
