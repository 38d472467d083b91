// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype.module.common.pin;

import com.newland.mtype.Module;
import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

/** A reader's PIN pad. */
public interface PinInput extends Module {
    void cancelPinInput();

    /** Opens the PIN pad and returns at once; the entered PIN block comes to the listener. */
    void startPinInputWithNonBlock(int maxPinLen, long timeout, TimeUnit timeUnit,
                                   DeviceEventListener<PinInputEvent> listener);
}
