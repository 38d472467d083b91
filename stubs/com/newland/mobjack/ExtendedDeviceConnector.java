// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.me11.mtype.conn.DeviceConnType;

/** The connector for USB links. */
public class ExtendedDeviceConnector extends DefaultDeviceConnector {
    public ExtendedDeviceConnector(ChannelConfig config) {
        super(config);
    }

    @Override
    public DeviceConnType[] getConnectTypes() {
        return new DeviceConnType[]{DeviceConnType.USB_V100};
    }
}
