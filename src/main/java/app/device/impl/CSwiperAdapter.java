/*
 * Bridges a CSwiperController to CardReaderDevice under type LKLMOBILE with id 0010. Control calls
 * go straight to the controller, and the controller's state callbacks are relayed to the
 * registered listener. Each relay returns silently while no listener is set, so events that arrive
 * before setListener are lost.
 */
package app.device.impl;

import android.content.Context;

import com.fenvetix.lphone.CSwiperController;

import card.reader.CardReaderDevice;
import app.pos.device.code.ErrorCodeMapper;

public class CSwiperAdapter implements CardReaderDevice, CSwiperController.CSwiperStateChangedListener {

    public final CSwiperController cswiper;
    public CardReaderDeviceListener listener;

    public CSwiperAdapter(final Context context) {
        cswiper = new CSwiperController(context, this);
    }

    @Override
    public String getId() {
        return "0010";
    }

    @Override
    public String getType() {
        return "LKLMOBILE";
    }

    @Override
    public boolean isReady() {
        return cswiper.isDevicePresent();
    }

    @Override
    public String getKSN() {
        return cswiper.getCSwiperKsn();
    }

    @Override
    public int getState() {
        // The controller's state enum is passed by name to ErrorCodeMapper, which yields the
        // numeric code that getState exposes.
        return ErrorCodeMapper.stateCode(cswiper.getCSwiperState().toString());
    }

    @Override
    public void start() {
        // start returns normally even when the controller throws its IllegalStateException, so
        // callers can only learn whether swiping began through getState.
        try {
            cswiper.startCSwiper();
        } catch (final CSwiperController.IllegalStateException e) {
        }
    }

    @Override
    public void reset2() {
        cswiper.deleteCSwiper();
    }

    @Override
    public void stop() {
        cswiper.stopCSwiper();
    }

    @Override
    public void setListener(final CardReaderDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onInterrupted() {
        if (listener == null) {
            return;
        }
        listener.onInterrupted();
    }

    @Override
    public void OnTestReport(final int value, final int i, final int i1, int i2) {

    }

    @Override
    public void onWaitingForDevice() {
        if (listener == null) {
            return;
        }
        listener.onWaitingForDevice();
    }

    @Override
    public void onWaitingForCardSwipe() {
        if (listener == null) {
            return;
        }
        listener.onWaitingForCardSwipe();
    }

    @Override
    public void onCardSwipeDetected() {
        if (listener == null) {
            return;
        }
        listener.onCardSwipeDetected();
    }

    @Override
    public void onDecodingStart() {
        if (listener == null) {
            return;
        }
        listener.onDecodingStart();
    }

    @Override
    public void onDecodeCompleted(final String s, final String s2, final String s3, final int i, final int i2, final int i3,
                                  final String s4, final String s5, final String s6, final String s7) {
        if (listener == null) {
            return;
        }
        // All ten decode values are passed on unchanged and in the same order.
        listener.onDecodeCompleted(s, s2, s3, i, i2, i3, s4, s5, s6, s7);
    }

    @Override
    public void onDecodeError(final CSwiperController.DecodeResult decodeResult) {
        if (listener == null) {
            return;
        }
        // A decode error is reported as progress, not as an error: a null result maps to code 4,
        // and otherwise ErrorCodeMapper turns the result's toString name into a numeric code.
        listener.onProgress(decodeResult == null ? 4 : ErrorCodeMapper.errorCode(decodeResult.toString()));
    }

    @Override
    public void onError(final int i, final String s) {
        if (listener == null) {
            return;
        }
        listener.onError(i, s);
    }

    @Override
    public void onTimeout() {
        if (listener == null) {
            return;
        }
        listener.onTimeout();
    }

    @Override
    public void onDevicePlugged() {
        if (listener == null) {
            return;
        }
        listener.onDevicePlugged();
    }

    @Override
    public void onDeviceUnplugged() {
        if (listener == null) {
            return;
        }
        listener.onDeviceUnplugged();
    }

    @Override
    public void onNoDeviceDetected() {
        if (listener == null) {
            return;
        }
        listener.onNoDeviceDetected();
    }
}
