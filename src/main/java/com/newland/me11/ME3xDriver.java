/*
 * Serves as the driver for ME3x terminals. It builds an ME3xDevice for each session and offers two
 * connectors that share the base driver's executor. It picks a keep-alive strategy whose power-on
 * time depends on the connection type: 12 seconds for audio links and 3 seconds for all others.
 */
package com.newland.me11;

import com.newland.me11.mtype.conn.DeviceConnParams;
import com.newland.me11.mtype.conn.DeviceConnType;
import com.newland.mobjack.DeviceContext;
import com.newland.mobjack.BaseDeviceDriver;
import com.newland.mobjack.ExtendedDeviceConnector;
import com.newland.mobjack.DefaultDeviceConnector;
import com.newland.mobjack.DeviceConnector;
import com.newland.mobjack.DeviceSession;
import com.newland.mobjack.KeepAlivePolicy;

import java.util.ArrayList;
import java.util.List;

public class ME3xDriver extends AbstractMESeriesDriver {

    /**
     * This power-on time in seconds is passed to the keep-alive strategy only for AUDIOINOUT_V100
     * connections.
     */
    private static final int DEFAULT_POWERON_ALITIME_IN_SECONDS_FOR_AUDIO = 12;
    private static final int DEFAULT_POWERON_ALITIME_IN_SECONDS_FOR_OTHER = 3;

    /**
     * The list is static, public and mutable. Every ME3xDriver returns this same list from
     * getConnectors, so any change made through it is seen by all instances.
     */
    public static final List<DeviceConnector> providers = new ArrayList<DeviceConnector>();

    static {
        providers.add(new DefaultDeviceConnector(BaseDeviceDriver.getSharedExecutor()));
        providers.add(new ExtendedDeviceConnector(BaseDeviceDriver.getSharedExecutor()));
    }

    @Override
    public DeviceContext createDevice(DeviceSession deviceHandle) {
        return new ME3xDevice(deviceHandle);
    }

    @Override
    public KeepAlivePolicy createKeepAlivePolicy(final DeviceConnParams connParams) {
        // Only AUDIOINOUT_V100 gets the 12-second value. Any other connection type falls through
        // to 3 seconds.
        if (connParams.getConnectType() == DeviceConnType.AUDIOINOUT_V100) {
            return new DefaultME3xKeepAliveStrategy(DEFAULT_POWERON_ALITIME_IN_SECONDS_FOR_AUDIO);
        }
        return new DefaultME3xKeepAliveStrategy(DEFAULT_POWERON_ALITIME_IN_SECONDS_FOR_OTHER);
    }

    @Override
    public List<DeviceConnector> getConnectors() {
        return providers;
    }

}
