/*
 * Driver for the K21 device. A static list holding one K21Connector supplies its connectors, and
 * createDevice wraps each channel in a K21Device. Every connection gets a fresh keep-alive
 * strategy that supports and requires probing. It reports 30 probe retries, a 100 ms probe
 * interval and a 300 ms probe timeout. It keeps the link alive with an InputResult every 3000 ms,
 * each with a 3000 ms timeout.
 */
package com.newland.me11;

import com.newland.me11.mtype.conn.DeviceConnParams;
import com.newland.mobjack.AbstractDeviceDriver;
import com.newland.mobjack.DeviceChannel;
import com.newland.mobjack.DeviceConnector;
import com.newland.mobjack.DeviceContext;
import com.newland.mobjack.DeviceHandle;
import com.newland.mobjack.InputResult;
import com.newland.mobjack.K21Connector;
import com.newland.mobjack.KeepAliveStrategy;
import com.newland.mobjack.KeyResponse;

import java.util.ArrayList;
import java.util.List;

public class K21Driver extends AbstractDeviceDriver
{
    /**
     * Built once in the static block and shared by every K21Driver. getConnectors hands out this
     * same list, not a copy.
     */
    public static final List<DeviceConnector> factories = new ArrayList<DeviceConnector>();
    static{
    	factories.add(new K21Connector(AbstractDeviceDriver.getConnectorContext()));
    };
    @Override
    public List<DeviceConnector> getConnectors() {
        return factories;
    }

    @Override
    public DeviceContext createDevice(DeviceChannel handle) {
        return new K21Device(handle);
    }

    @Override
    public KeepAliveStrategy createKeepAliveStrategy(DeviceConnParams connParams) {
        // The connection parameters are not consulted, so every connection gets the same fixed
        // timings.
        return new K21KeepAliveStrategy();
    }

    private class K21KeepAliveStrategy implements KeepAliveStrategy {

        @Override
        public int probe(DeviceHandle handle) throws Exception {
            if (handle != null) {
                // Waits 300 ms, matching getProbeTimeout. Returns the key code only when the
                // response reports success. A null handle, a null response or a failed read all
                // give -1.
                KeyResponse.KeyResponseData data = (KeyResponse.KeyResponseData) handle.execute(new KeyResponse(), 300L);
                if (data == null)
                    return -1;
                if (data.isSuccess()) {
                    return data.getKeyCode();
                }
            }
            return -1;
        }

        @Override
        public boolean supportsProbe() {
            return true;
        }

        @Override
        public void keepAlive(DeviceHandle h) throws Exception {
            if (h != null) {
                // Only a null handle is skipped. The InputResult is sent with a 3000 ms timeout,
                // the same value getKeepAliveTimeout returns.
                h.execute(new InputResult(), 3000L);
            }
        }

        @Override
        public boolean requiresProbe() {
            return true;
        }

        @Override
        public long getKeepAliveInterval() {
            return 3000;
        }

        @Override
        public long getProbeInterval() {
            return 100;
        }

        @Override
        public int getProbeRetryCount() {
            return 30;
        }

        @Override
        public long getProbeTimeout() {
            return 300;
        }

        @Override
        public long getKeepAliveTimeout() {
            return 3000;
        }


    }

    
}
