// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** What a module sends its commands through. */
public interface Transport extends CommandTransport {
    DeviceData send(Command cmd);

    @Override
    default DeviceData transmit(Command cmd) {
        return send(cmd);
    }
}
