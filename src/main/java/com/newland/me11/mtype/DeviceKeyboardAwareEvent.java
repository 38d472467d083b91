/*
 * Device event that carries, under a given event name, the int value of the last keyboard input.
 */
package com.newland.me11.mtype;

import com.newland.me11.mtype.event.AbstractDeviceEvent;

public class DeviceKeyboardAwareEvent extends AbstractDeviceEvent {
    public int lastInput;

    public DeviceKeyboardAwareEvent(String eventName,int lastInput) {
        super(eventName);
        this.lastInput = lastInput;
    }

    public int getLastInput() {
        return lastInput;
    }
}
