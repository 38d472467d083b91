// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.pin;

import com.newland.me11.mtype.event.AbstractProcessDeviceEvent;

/** The progress or end of a PIN entry: a key step, the encrypted PIN, a cancel or a failure. */
public class PinInputEvent extends AbstractProcessDeviceEvent {
    public static final String EVENT_NAME = "PIN_INPUT";

    /** A key pressed while the PIN is entered. */
    public enum NotifyStep {
        ENTER, BACKSPACE
    }

    private NotifyStep notifyStep;
    private byte[] encrypPin;
    private int inputLen;
    private byte[] ksn;

    /** The user cancelled. */
    public PinInputEvent() {
        super(EVENT_NAME, ProcessState.USER_CANCELED, null);
    }

    public PinInputEvent(NotifyStep step) {
        super(EVENT_NAME, ProcessState.PROCESSING, null);
        this.notifyStep = step;
    }

    public PinInputEvent(Throwable e) {
        super(EVENT_NAME, ProcessState.FAILED, e);
    }

    public PinInputEvent(byte[] encrypPin, int inputLen, byte[] ksn) {
        super(EVENT_NAME, ProcessState.SUCCESS, null);
        this.encrypPin = encrypPin;
        this.inputLen = inputLen;
        this.ksn = ksn;
    }

    public NotifyStep getNotifyStep() {
        return notifyStep;
    }

    public byte[] getEncrypPin() {
        return encrypPin;
    }

    public int getInputLen() {
        return inputLen;
    }

    public byte[] getKsn() {
        return ksn;
    }

    /** The key serial number, which the DUKPT scheme uses as the PIN's random part. */
    public byte[] getRandomNum() {
        return ksn;
    }
}
