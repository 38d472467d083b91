// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.event;

public abstract class AbstractDeviceEvent implements DeviceEvent {
    private final String eventName;

    public AbstractDeviceEvent(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String getEventName() {
        return eventName;
    }
}
