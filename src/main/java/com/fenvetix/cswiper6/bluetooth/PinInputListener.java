/*
 * Receives the result of the non-blocking PIN entry that startPinInput begins and turns it into
 * one notifier post. The checks run in the order cancel, success, exception, failure, and an event
 * that matches none of them posts nothing. A success replaces controller.cardData with just the
 * random value, encrypted PIN and length, which PinResultNotifier reads.
 */
package com.fenvetix.cswiper6.bluetooth;

import android.os.Handler;

import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.util.ISOUtils;

class PinInputListener implements DeviceEventListener {
    final CSwiperController controller;

    PinInputListener(CSwiperController controller) {
        this.controller = controller;
    }

    @Override
    public Handler getUIHandler() {
        return null;
    }

    @Override
    public final void onEvent(DeviceEvent deviceEvent, Handler handler) {
        // Every event given to this listener is treated as a PinInputEvent.
        PinInputEvent pinInputEvent = (PinInputEvent) deviceEvent;
        try {
            if (pinInputEvent.isUserCanceled()) {
                // A cancel also cancels the EMV transaction when the current read took the IC-card
                // branch.
                if (this.controller.emvActive) {
                    this.controller.emvController.cancelEmv();
                }
                this.controller.uiHandler.post(this.controller.cancelNotifier);
            } else if (pinInputEvent.isSuccess()) {
                this.controller.cardData = new CardData();
                byte[] random = pinInputEvent.getRandomNum();
                byte[] pin = pinInputEvent.getEncrypPin();
                this.controller.cardData.random = ISOUtils.hexString(random);
                this.controller.cardData.pin = ISOUtils.hexString(pin);
                this.controller.cardData.pinLength = pinInputEvent.getInputLen();
                this.controller.uiHandler.post(this.controller.pinResultNotifier);
            } else if (pinInputEvent.getException() != null) {
                if (pinInputEvent.getException() instanceof ProcessTimeoutException) {
                    this.controller.uiHandler.post(this.controller.timeoutNotifier);
                } else {
                    this.controller.errorMessage = "密码输入失败!";
                    this.controller.uiHandler.post(this.controller.errorNotifier);
                }
            } else if (pinInputEvent.isFailed()) {
                this.controller.errorMessage = "密码输入失败!";
                this.controller.uiHandler.post(this.controller.errorNotifier);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
