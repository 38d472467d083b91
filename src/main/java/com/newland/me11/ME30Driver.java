/*
 * Driver for the ME30 model. Its static list offers two connectors, each channel becomes an
 * ME30Device, and the keep-alive interval is chosen by connection type, as in ME11Driver.
 */
package com.newland.me11;

import com.newland.me11.mtype.conn.DeviceConnParams;
import com.newland.me11.mtype.conn.DeviceConnType;
import com.newland.mobjack.AbstractDeviceDriver;
import com.newland.mobjack.DeviceChannel;
import com.newland.mobjack.DeviceConnector;
import com.newland.mobjack.DeviceContext;
import com.newland.mobjack.KeepAliveStrategy;
import com.newland.mobjack.ME30Connector;
import com.newland.mobjack.ME3xConnector;

import java.util.ArrayList;
import java.util.List;

public class ME30Driver extends AbstractMESeriesDriver
{

    public static final List<DeviceConnector> factories = new ArrayList<DeviceConnector>();
    static {
        // An ArrayList keeps insertion order, so getConnectors yields ME30Connector before
        // ME3xConnector. Both are built once and shared by every ME30Driver.
        factories.add(new ME30Connector(AbstractDeviceDriver.getConnectorContext()));
        factories.add(new ME3xConnector(AbstractDeviceDriver.getConnectorContext()));
    }

    @Override
    public List<DeviceConnector> getConnectors() {
        return factories;
    }

    @Override
    public DeviceContext createDevice(DeviceChannel handle) {
        return new ME30Device(handle);
    }

    @Override
    public KeepAliveStrategy createKeepAliveStrategy(DeviceConnParams connParams) {
        DeviceConnType connType = connParams.getConnectType();
        // AUDIOINOUT_V100 gets 12 seconds, or 12000 ms. Any other type gets 3 seconds, or 3000 ms.
        if (connType == DeviceConnType.AUDIOINOUT_V100) {
            return new DefaultME3xKeepAliveStrategy(12);
        }
        return new DefaultME3xKeepAliveStrategy(3);
    }

}
