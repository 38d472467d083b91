// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** Carries a file command to the reader and returns its answer. */
public interface CommandTransport {
    DeviceData transmit(Command cmd);
}
