// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype;

import com.newland.me11.mtype.event.AbstractProcessDeviceEvent;

/** The link to a reader has closed: cleanly (success) or through a fault (failed). */
public class ConnectionCloseEvent extends AbstractProcessDeviceEvent {
    public ConnectionCloseEvent(boolean clean, Throwable cause) {
        super("CONNECTION_CLOSED", clean ? ProcessState.SUCCESS : ProcessState.FAILED, cause);
    }
}
