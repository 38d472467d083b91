// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mtypex;

import com.newland.me11.mtype.event.DeviceEvent;
import com.newland.mtypex.protocol.Response;

public interface CommandSupport {
    /** Turns a reader's answer into the event handed to a listener. */
    interface EventConverter {
        DeviceEvent convert(Response resp);
    }
}
