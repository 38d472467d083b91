// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import android.content.Context;

import com.newland.me11.mtype.ConnectionCloseEvent;
import com.newland.me11.mtype.Device;
import com.newland.me11.mtype.DeviceDriver;
import com.newland.me11.mtype.NotSupportedConnTypeException;
import com.newland.me11.mtype.conn.DeviceConnParams;
import com.newland.me11.mtype.conn.DeviceConnType;
import com.newland.me11.mtype.event.DeviceEventListener;

import java.util.List;

/**
 * Base of the reader drivers: connect picks the first connector that serves the connection type,
 * opens the link and builds the driver's device on it. The stand-in runs no keep-alive: the
 * stand-in reader never sleeps.
 */
public abstract class AbstractDeviceDriver implements DeviceDriver {
    private static final ChannelConfig CONNECTOR_CONTEXT = new ChannelConfig();

    public static ChannelConfig getConnectorContext() {
        return CONNECTOR_CONTEXT;
    }

    public abstract List<DeviceConnector> getConnectors();

    public DeviceContext createDevice(DeviceChannel handle) {
        throw new UnsupportedOperationException("this driver builds its device from a session");
    }

    public DeviceContext createDevice(DeviceSession session) {
        return createDevice((DeviceChannel) session);
    }

    public KeepAliveStrategy createKeepAliveStrategy(DeviceConnParams params) {
        return null;
    }

    public KeepAlivePolicy createKeepAlivePolicy(DeviceConnParams params) {
        return createKeepAliveStrategy(params);
    }

    @Override
    public Device connect(Context context, DeviceConnParams params,
            DeviceEventListener<ConnectionCloseEvent> closeListener) throws Exception {
        DeviceConnType type = params.getConnectType();
        for (DeviceConnector connector : getConnectors()) {
            for (DeviceConnType t : connector.getConnectTypes()) {
                if (t == type) {
                    DeviceHandle handle = connector.connect(context, params);
                    DeviceContext device = handle instanceof DeviceSession
                            ? createDevice((DeviceSession) handle) : createDevice((DeviceChannel) handle);
                    device.setCloseListener(closeListener);
                    return device;
                }
            }
        }
        throw new NotSupportedConnTypeException(type, "not support : " + type);
    }
}
