/*
 * Driver for the ME11 model. A static list holding one ME3xConnector supplies its connectors, each
 * channel becomes an ME11Device, and keep-alive uses DefaultME3xKeepAliveStrategy with an interval
 * chosen by connection type.
 */
package com.newland.me11;

import com.newland.me11.mtype.conn.DeviceConnParams;
import com.newland.me11.mtype.conn.DeviceConnType;
import com.newland.mobjack.AbstractDeviceDriver;
import com.newland.mobjack.DeviceChannel;
import com.newland.mobjack.DeviceConnector;
import com.newland.mobjack.DeviceContext;
import com.newland.mobjack.KeepAliveStrategy;
import com.newland.mobjack.ME3xConnector;

import java.util.ArrayList;
import java.util.List;

public class ME11Driver extends AbstractMESeriesDriver
{
    public static final List<DeviceConnector> factories = new ArrayList<DeviceConnector>();
    static{
		factories.add(new ME3xConnector(AbstractDeviceDriver.getConnectorContext()));
	}

    @Override
    public List<DeviceConnector> getConnectors() {
        return factories;
    }

    @Override
    public DeviceContext createDevice(DeviceChannel handle) {
        return new ME11Device(handle);
    }

    @Override
    public KeepAliveStrategy createKeepAliveStrategy(DeviceConnParams connParams) {
        DeviceConnType connType = connParams.getConnectType();
        // AUDIOINOUT_V100 connections get a 12-second interval, or 12000 ms. Every other type gets
        // 3 seconds, or 3000 ms.
        if (connType == DeviceConnType.AUDIOINOUT_V100) {
            return new DefaultME3xKeepAliveStrategy(12);
        }
        return new DefaultME3xKeepAliveStrategy(3);
    }

}
