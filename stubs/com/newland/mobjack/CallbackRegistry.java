// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.me11.mtype.event.DeviceEvent;

/** Callbacks of commands run in the background: they turn the answer into the listener's event. */
public final class CallbackRegistry {
    private CallbackRegistry() {
    }

    /** Turns an answer into an event; implement either method. */
    public interface ResponseCallback {
        default DeviceEvent onResponse(DeviceData data) {
            return createEvent(data);
        }

        default DeviceEvent createEvent(DeviceData data) {
            return onResponse(data);
        }
    }
}
