// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** Base of the drivers whose devices are built on a session. */
public abstract class BaseDeviceDriver extends AbstractDeviceDriver {
    public static ChannelConfig getSharedExecutor() {
        return getConnectorContext();
    }
}
