// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype.module.common.pin;

import com.newland.me11.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.event.DeviceEvent;

/** The end of a PIN entry: this SDK's view of the ME11 SDK's event. */
public class PinInputEvent extends AbstractProcessDeviceEvent implements DeviceEvent {
    private final com.newland.me11.mtype.module.common.pin.PinInputEvent event;

    public PinInputEvent(com.newland.me11.mtype.module.common.pin.PinInputEvent event, Throwable exception) {
        super(event.getEventName(), event.state, exception);
        this.event = event;
    }

    public byte[] getEncrypPin() {
        return event.getEncrypPin();
    }

    public int getInputLen() {
        return event.getInputLen();
    }

    public byte[] getRandomNum() {
        return event.getRandomNum();
    }
}
