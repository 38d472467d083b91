/*
 * Bridges a Bluetooth CSwiperController to the app's SwiperAdapterListener in both directions.
 * Commands such as stopSwiping, startDecoding, finishEmv and sendSecondIssuance go to the
 * controller, to its device modules or to threads it creates. The controller calls back into this
 * object as both its state listener and its EMV listener, and each callback is relayed to the
 * listener set by setListener. Every command first tests controller for null, because the
 * constructor swallows any exception while building it and leaves the field null. Collection and
 * EMV callbacks reach the listener only when it implements the matching subinterface.
 */
package com.fenvetix.core.swiper.Adapter;

import android.content.Context;

import com.fenvetix.core.swiper.SwiperDefine.SwiperControllerDecodeResult;
import com.fenvetix.core.swiper.SwiperDefine.SwiperControllerState;
import com.fenvetix.cswiper6.bluetooth.CSwiperController;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.security.SecurityModule;

public class SwiperAdapterBluetooth extends SwiperEmvAdapter implements CSwiperController.CSwiperStateChangedListener, CSwiperController.EmvControllerListener {
    /**
     * Null until setListener is called; while null, every callback below is dropped.
     */
    private SwiperAdapterListener listener;
    /**
     * Null if construction failed. The DecodeThread and SecondIssuanceThread created below are
     * inner instances bound to this controller.
     */
    public CSwiperController controller;

    public SwiperAdapterBluetooth(Context context) {
        try {
            // This is passed for both listener arguments, which the class satisfies by
            // implementing CSwiperStateChangedListener and EmvControllerListener.
            controller = new CSwiperController(context, this, this);
        } catch (Exception e) {
            // A failed construction is only logged. The adapter still exists, but every command
            // becomes a no-op, getState returns null and getKsn returns an empty string.
            e.printStackTrace();
        }
    }

    @Override
    public final boolean isDevicePresent() {
        // The device counts as present only when the controller's inner Bluetooth state is
        // STATE_CONNECTED; any other inner state, or no controller, gives false.
        return controller != null && controller.innerState == CSwiperController.BTDeviceInnerState.STATE_CONNECTED;
    }

    @Override
    public final void startSwiping() {
    }

    @Override
    public final void stopSwiping() {
        if (controller != null)
            controller.stop();
    }

    @Override
    public final void releaseSwiper() {
        if (controller != null)
            controller.disconnect();
    }

    @Override
    public final SwiperControllerState getState() {
        // The state is mapped by enum constant name, so SwiperControllerState needs a constant for
        // each name the controller can report, or valueOf throws IllegalArgumentException.
        return controller == null ? null : SwiperControllerState.valueOf(controller.state.toString());
    }

    @Override
    public final String getKsn() {
        return controller == null ? "" : controller.getKsn();
    }

    @Override
    public final void setListener(SwiperAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public final void startDecoding() {
        if (controller != null) {
            // A fresh DecodeThread is made on each call because a Java Thread can be started only
            // once; the new reference replaces any earlier one stored on the controller.
            controller.decodeThread = controller.new DecodeThread();
            controller.decodeThread.start();
        }
    }

    @Override
    public final void setParameter(int key, Object value) {
        if (controller == null)
            return;
        // only store values whose type matches the key
        if ((key != CSwiperController.STRING_PARAM_1 && key != CSwiperController.STRING_PARAM_2
                && key != CSwiperController.STRING_PARAM_3 || value instanceof String)
                && (key != CSwiperController.INT_PARAM_1 && key != CSwiperController.INT_PARAM_2 || value instanceof Integer)
                && (key != CSwiperController.BOOLEAN_PARAM || value instanceof Boolean)) {
            // For example, key INT_PARAM_1 with the value "5" fails the Integer test and is
            // dropped silently. A key not named in the condition passes all three clauses and is
            // stored whatever its value type.
            controller.parameters.put(key, value);
        }
    }

    @Override
    public final void resetController() {
        if (controller != null) {
            // checkConnection is called before the device is touched, here and in each device
            // command below.
            controller.checkConnection();
            controller.stop();
        }
    }

    @Override
    public final void cancelPinInput() {
        if (controller != null) {
            controller.checkConnection();
            ((PinInput) controller.device.getStandardModule(ModuleType.COMMON_PININPUT)).cancelPinInput();
        }
    }

    @Override
    public final byte[] getEmvData() {
        // Null is returned only when there is no controller.
        if (controller == null)
            return null;
        controller.checkConnection();
        return ((SecurityModule) controller.device.getStandardModule(ModuleType.COMMON_SECURITY)).getDeviceInfo().d();
    }

    @Override
    public final void finishEmv() {
        if (controller != null) {
            controller.checkConnection();
            if (controller.emvController == null) {
                // Without an EMV controller the error is reported asynchronously. The message is
                // stored on the controller and its errorNotifier is posted to the handler, so the
                // caller sees an ordinary return.
                controller.errorMessage = "EmvTransController is null!";
                controller.handler.post(controller.errorNotifier);
                return;
            }
            controller.emvController.cancelEmv(false);
        }
    }

    @Override
    public final void sendSecondIssuance(SecondIssuanceRequest secondIssuanceRequest) {
        if (controller != null) {
            try {
                // Each request gets its own SecondIssuanceThread. Any exception from creating or
                // starting it is logged and not passed to the caller.
                controller.secondIssuanceThread = controller.new SecondIssuanceThread(secondIssuanceRequest);
                controller.secondIssuanceThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onSwipeStart() {
        if (listener != null)
            listener.onSwipeStart();
    }

    @Override
    public final void onSwipeEnd() {
        if (listener != null)
            listener.onSwipeEnd();
    }

    @Override
    public final void onCollectionDone() {
        // Collection callbacks reach only a SwiperCollectionAdapterListener; a plain listener
        // silently misses them.
        if (listener != null && (listener instanceof SwiperCollectionAdapterListener))
            ((SwiperCollectionAdapterListener) listener).onCollectionDone();
    }

    @Override
    public final void onEmvMessage(String message) {
        // EMV messages are delivered only to a SwiperEmvAdapterListener.
        if (listener != null && (listener instanceof SwiperEmvAdapterListener))
            ((SwiperEmvAdapterListener) listener).onEmvMessage(message);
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
    public final void onTransactionData(String track1, String track2, String track3, int main4, int track1Len, int track2Len, String trackKsn, String serialNo, String pinBlock, String cardType) {
        // All ten values are forwarded unchanged and in the same order.
        if (listener != null)
            listener.onTransactionData(track1, track2, track3, main4, track1Len, track2Len, trackKsn, serialNo, pinBlock, cardType);
    }

    @Override
    public final void onCollectionData(String trackData, String pinBlock, int decodeTimes) {
        if (listener != null && (listener instanceof SwiperCollectionAdapterListener))
            ((SwiperCollectionAdapterListener) listener).onCollectionData(trackData, pinBlock, decodeTimes);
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

    @Override
    public final void onCardInserted() {
        if (listener != null)
            listener.onCardInserted();
    }

    @Override
    public final void onCardRemoved() {
        if (listener != null)
            listener.onCardRemoved();
    }

    @Override
    public final void onPinRequested() {
        if (listener != null)
            listener.onPinRequested();
    }

    @Override
    public final void onEmvStarted(EmvTransInfo emvTransInfo) {
        if (listener != null && (listener instanceof SwiperEmvAdapterListener))
            ((SwiperEmvAdapterListener) listener).onEmvStarted(emvTransInfo);
    }

    @Override
    public final void onEmvResult(boolean isOnlineProcess, EmvTransInfo emvTransInfo) {
        if (listener != null && (listener instanceof SwiperEmvAdapterListener))
            ((SwiperEmvAdapterListener) listener).onEmvResult(isOnlineProcess, emvTransInfo);
    }

    @Override
    public final void onEmvFinished() {
        if (listener != null)
            listener.onEmvFinished();
    }

    @Override
    public final void onEmvComplete(EmvTransInfo emvTransInfo) {
        if (listener != null && (listener instanceof SwiperEmvAdapterListener))
            ((SwiperEmvAdapterListener) listener).onEmvComplete(emvTransInfo);
    }
}
