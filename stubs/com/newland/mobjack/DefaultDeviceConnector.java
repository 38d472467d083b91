// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import android.content.Context;

import com.newland.me11.mtype.NotSupportedConnTypeException;
import com.newland.me11.mtype.conn.DeviceConnParams;
import com.newland.me11.mtype.conn.DeviceConnType;

/**
 * Opens the link to a reader: the audio port through the tree's AudioPortConnection (whose jack
 * link is the stand-in SwiperBase), Bluetooth through a StandInChannel. Both end on the stand-in
 * reader.
 */
public class DefaultDeviceConnector implements DeviceConnector {
    private final ChannelConfig config;

    public DefaultDeviceConnector(ChannelConfig config) {
        this.config = config;
    }

    @Override
    public DeviceConnType[] getConnectTypes() {
        return new DeviceConnType[]{DeviceConnType.AUDIOINOUT_V100, DeviceConnType.BLUETOOTH_V100};
    }

    @Override
    public DeviceHandle connect(Context context, DeviceConnParams params) throws Exception {
        switch (params.getConnectType()) {
            case AUDIOINOUT_V100:
                return new AudioPortConnection(context, config);
            case BLUETOOTH_V100:
            case USB_V100:
                return new StandInChannel(config);
            default:
                throw new NotSupportedConnTypeException(params.getConnectType(), "not support : " + params.getConnectType());
        }
    }
}
