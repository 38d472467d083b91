// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype;

import com.newland.mtype.event.DeviceEvent;

/** The link to a reader has closed: the ME11 SDK's event under this SDK's event type. */
public class ConnectionCloseEvent extends com.newland.me11.mtype.ConnectionCloseEvent implements DeviceEvent {
    public ConnectionCloseEvent(boolean clean, Throwable cause) {
        super(clean, cause);
    }
}
