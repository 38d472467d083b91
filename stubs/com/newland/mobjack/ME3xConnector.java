// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** The connector of the ME3x readers (audio port and Bluetooth). */
public class ME3xConnector extends DefaultDeviceConnector {
    public ME3xConnector(ChannelConfig config) {
        super(config);
    }
}
