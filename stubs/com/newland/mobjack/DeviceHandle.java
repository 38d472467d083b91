// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import java.io.IOException;

/** A connection to a reader that takes commands and returns their answers. */
public interface DeviceHandle {
    DeviceData send(Command cmd, long timeout) throws IOException, InterruptedException;

    DeviceData send(Command cmd, Callback callback, long timeout) throws IOException, InterruptedException;

    default DeviceData execute(Command cmd, long timeout) throws IOException, InterruptedException {
        return send(cmd, timeout);
    }

    void close();

    boolean isClosed();

    /** Receives the reader's notifications while a command waits. */
    interface Callback {
        void onEvent(Object event);
    }
}
