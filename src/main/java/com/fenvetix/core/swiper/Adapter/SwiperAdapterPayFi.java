/*
 * Adapts a CardReader2 to the SwiperAdapter interface and relays the reader's CardListener
 * callbacks to the listener set by setListener. Readiness depends on two flags of the reader's
 * receive thread, heartbeatSeen and deviceOn. When a heartbeat was seen but the device is off,
 * isDevicePresent and startSwiping both send handler message 12 instead of going on. startSwiping
 * drives the reader directly: it sets its state, fills its command frame and starts a heartbeat
 * thread and a connect thread. releaseSwiper tears down by clearing the receiving and connected
 * flags and closing both streams.
 */
package com.fenvetix.core.swiper.Adapter;

import android.content.Context;

import com.fenvetix.core.swiper.SwiperDefine.SwiperControllerDecodeResult;
import com.fenvetix.core.swiper.SwiperDefine.SwiperControllerState;
import app.card.reader.CardReader2;
import app.card.reader.ConnectRunnable;
import app.card.reader.HeartbeatThread;

import java.io.IOException;

/**
 * SwiperAdapterPayFi
 * swiper适配层
 */
public class SwiperAdapterPayFi extends SwiperAdapter implements CardReader2.CardListener {
    private CardReader2 controller;	// CSwiperController实例
    /**
     * While null, every callback below is dropped.
     */
    private SwiperAdapterListener listener;

    public SwiperAdapterPayFi(Context context) {
        controller = new CardReader2(context, this);
    }

    @Override
    public final boolean isDevicePresent() {
        // The result is true only when the receive thread has seen a heartbeat and reports the
        // device on. A seen heartbeat with deviceOn false sends message 12 to the handler as a
        // side effect and returns false. With no heartbeat, false is returned without a message.
        boolean connected = false;
        if (controller != null) {
            if (controller.receiveThread.heartbeatSeen) {
                if (controller.receiveThread.deviceOn) {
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
        // once and reused while decodeResult stays set.
        if (controller != null && controller.state == CardReader2.DeviceState2.STATE_IDLE) {
            if (controller.decodeResult == null) {
                controller.decodeResult = controller.decodeCard();
            }
            if (controller.receiveThread.heartbeatSeen) {
                if (controller.receiveThread.deviceOn) {
                    if (controller.state != CardReader2.DeviceState2.STATE_IDLE) {
                        throw new IllegalStateException("\u8bbe\u5907\u72b6\u6001\u975e\u7a7a\u95f2");
                    }
                    // The state leaves STATE_IDLE before the threads start, so a second
                    // startSwiping call is ignored by the idle check at the top until the state
                    // returns to idle.
                    controller.state = CardReader2.DeviceState2.STATE_WAITING_FOR_DEVICE;
                    controller.handler.sendEmptyMessage(2);
                    // Six command bytes are written in place into the controller's shared
                    // commandFrame before HeartbeatThread and ConnectRunnable are started, and
                    // both of them receive the controller.
                    controller.commandFrame[0] = -86;
                    controller.commandFrame[1] = 2;
                    controller.commandFrame[2] = 10;
                    controller.commandFrame[3] = 0;
                    controller.commandFrame[4] = 15;
                    controller.commandFrame[5] = 0;
                    new HeartbeatThread(controller).start();
                    // ConnectRunnable is wrapped in a new Thread, whereas HeartbeatThread is
                    // started as a thread directly.
                    new Thread(new ConnectRunnable(controller)).start();
                    // Handler messages 2 and 4 are sent before and after the two threads are
                    // started.
                    controller.handler.sendEmptyMessage(4);
                } else {
                    controller.handler.sendEmptyMessage(12);
                }
            } else {
                // Without a heartbeat, message 3 is sent and the state is set to STATE_IDLE, which
                // it already held, so a later call can try again.
                controller.handler.sendEmptyMessage(3);
                controller.state = CardReader2.DeviceState2.STATE_IDLE;
            }
        }
    }

    @Override
    public final void stopSwiping() {
        // Stopping disconnects the reader. releaseSwiper below instead clears flags and closes the
        // streams without calling disconnect.
        if (controller != null)
            controller.disconnect();
    }

    @Override
    public final void releaseSwiper() {
        if (controller != null) {
            controller.receiving = false;
            controller.connected = false;
            // The streams are closed only when both are non-null. Both closes share one try, so if
            // closing the input stream throws, the output stream stays open.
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
        // DeviceState2 is mapped by constant name, so SwiperControllerState needs a constant with
        // each name, or valueOf throws IllegalArgumentException.
        return controller == null ? null : SwiperControllerState.valueOf(controller.state.toString());
    }

    @Override
    public final String getKsn() {
        // The KSN comes from decodeCard(), the same call startSwiping uses to fill decodeResult.
        return controller == null ? "" : controller.decodeCard();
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
    public final void onDecodeResult(CardReader2.DecodeError result) {
        if (listener != null) {
            // fails for results unknown to SwiperControllerDecodeResult
            SwiperControllerDecodeResult.valueOf(result.toString());
            // The listener is told only that a result arrived, not which result it was.
            listener.onDecodeResult();
        }
    }
}
