// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** The connector of the ME30 readers (audio port and Bluetooth). */
public class ME30Connector extends DefaultDeviceConnector {
    public ME30Connector(ChannelConfig config) {
        super(config);
    }
}
