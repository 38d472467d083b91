/*
 * Adapts the cswiper5 CSwiperController to the SwiperAdapter interface by working on the
 * controller's public fields directly. startSwiping prepares the controller, sends the card
 * command to its task and sets its state. releaseSwiper tears down, step by step, the task's
 * decode and play threads, the broadcast receiver and the controller's resources. The controller
 * is created in the constructor with this adapter as its state listener, and each callback is
 * forwarded to the listener from setListener when one is set; LogFile records each step.
 */
package com.fenvetix.core.swiper.Adapter;

import android.content.Context;

import com.fenvetix.core.swiper.SwiperDefine.SwiperControllerDecodeResult;
import com.fenvetix.core.swiper.SwiperDefine.SwiperControllerState;
import com.fenvetix.cswiper5.CSwiperController;
import com.fenvetix.cswiper5.CSwiperController.CSwiperControllerState;
import com.fenvetix.cswiper5.CSwiperController.CSwiperStateChangedListener;
import com.fenvetix.cswiper5.CSwiperController.CSwiperTask;
import com.fenvetix.cswiper5.CSwiperController.DecodeResult;
import com.fenvetix.cswiper5.IInstruct;
import com.fenvetix.cswiper5.util.LogFile;

public class SwiperAdapterQ206 extends SwiperAdapter implements CSwiperStateChangedListener {

    private SwiperAdapterListener listener;
    private CSwiperController controller;

    public SwiperAdapterQ206(Context context){

        controller = new CSwiperController(context, this);
    }

    @Override
    public final boolean isDevicePresent() {

        // Presence is judged only by the Android AudioManager reporting a wired headset, so a
        // plain headset in the jack also reads as present.
        return (controller == null ? false : controller.audioManager.isWiredHeadsetOn());
    }

    @Override
    public final void startSwiping() {

        if (controller != null) {

            if (controller.state == CSwiperControllerState.STATE_IDLE) {

                LogFile.log("startCSwiper()", "\u5f00\u59cb\u5237\u5361.....");
                // prepare(true) must succeed before anything is sent; if it returns false the
                // state stays STATE_IDLE, so a later call can try again.
                if (controller.prepare(true)) {
                    controller.task.sendCommand(IInstruct.CMD.CMD_TO_CARD);
                    // The state is written after the command is sent, so a second startSwiping
                    // call then sees a non-idle state and does nothing.
                    controller.state = CSwiperControllerState.STATE_WAITING_FOR_DEVICE;
                }
            }
        }
    }

    @Override
    public final void stopSwiping() {
        if (controller != null) {

            LogFile.log("stopCSwiper()", "\u505c\u6b62\u5237\u5361.....");
            controller.stopSwiping();
        }
    }

    @Override
    public final void releaseSwiper() {

        if (controller != null) {
            LogFile.log("deleteCSwiper()", "\u5220\u9664CSwiper.....");

            // stop the worker thread together with its decode and play threads
            CSwiperTask task = controller.task;
            LogFile.log("Stop()", "\u5de5\u4f5c\u7ebf\u7a0b\u5f00\u59cb\u9000\u51fa");
            // Each thread is halted and its reference cleared, so a repeated releaseSwiper skips
            // the halt for threads already stopped.
            if (task.decodeThread != null) {
                task.decodeThread.halt();
                task.decodeThread = null;
                LogFile.log("Stop()", "decodeThread.Stop");
            }
            if (task.playThread != null) {
                task.playThread.halt();
                task.playThread = null;
                LogFile.log("Stop()", "playThread.Stop");
            }
            task.stopped = true;
            task.command = IInstruct.CMD.CMD_MAX;
            task.interrupt();
            LogFile.log("Stop()", "\u5de5\u4f5c\u7ebf\u7a0b\u5df2\u7ecf\u9000\u51fa");
            controller.task.release();

            // Any exception from unregistering is logged and swallowed, so the remaining cleanup
            // below still runs.
            try {
                CSwiperController.unregisterReceiver(controller.context, controller.receiver);
            } catch (Exception e) {
                LogFile.log("deleteCSwiper()", "\u6ce8\u9500\u5e7f\u64ad\u63a5\u6536\u5668\u5f02\u5e38");
            }
            controller.receiver = null;
            controller.active = false;
            controller.releaseResources();
            // System.gc() only asks the runtime to collect and does not guarantee that memory is
            // reclaimed before the method returns.
            System.gc();
            LogFile.log("deleteCSwiper()", "\u63d0\u9192\u7cfb\u7edf\u8d44\u6e90\u56de\u6536");
        }
    }

    @Override
    public final SwiperControllerState getState() {

        // The state is read straight from the controller's field and matched by constant name; a
        // name that SwiperControllerState lacks makes valueOf throw IllegalArgumentException.
        return (controller == null ? null : SwiperControllerState.valueOf(controller.state.toString()));
    }

    @Override
    public final String getKsn() {

        // An empty string, not null, stands for a missing controller.
        return (controller == null ? "" : controller.getKsn());
    }

    @Override
    public final void setListener(SwiperAdapterListener listener) {

        this.listener = listener;
    }

    /**
     * The callbacks below are invoked by the controller and are dropped while no listener is set.
     */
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
    public final void onCardInserted() {

        if (listener != null) {

            listener.onCardInserted();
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
    public final void onDeviceConnected() {

        if (listener != null) {

            listener.onDeviceConnected();
        }
    }

    @Override
    public final void onSwiperTimeout() {

        if (listener != null) {

            listener.onSwiperTimeout();
        }
    }

    @Override
    public final void onError(int state, String errMessage) {

        if (listener != null) {

            listener.onError(state, errMessage);
        }
    }

    @Override
    public final void onWaitingForCard() {

        if (listener != null) {

            listener.onWaitingForCard();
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
            listener.onDecodeResult();
        }
    }
}
