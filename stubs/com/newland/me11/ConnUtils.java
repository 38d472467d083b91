// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11;

import android.content.Context;

import com.newland.me11.mtype.ConnectionCloseEvent;
import com.newland.me11.mtype.Device;
import com.newland.me11.mtype.DeviceDriver;
import com.newland.me11.mtype.conn.DeviceConnParams;
import com.newland.me11.mtype.event.DeviceEventListener;

/** Hands out the one device manager: it connects through the driver it was given. */
public final class ConnUtils {
    private static final DeviceManager MANAGER = new DriverDeviceManager();

    private ConnUtils() {
    }

    public static DeviceManager getDeviceManager() {
        return MANAGER;
    }

    static final class DriverDeviceManager implements DeviceManager {
        private Context context;
        private DeviceDriver driver;
        private DeviceConnParams params;
        private DeviceEventListener<ConnectionCloseEvent> closeListener;
        private volatile Device device;
        private volatile DeviceConnState state = DeviceConnState.NOT_INIT;

        @Override
        public synchronized void init(Context context, DeviceDriver driver, DeviceConnParams params,
                DeviceEventListener<ConnectionCloseEvent> closeListener) {
            this.context = context;
            this.driver = driver;
            this.params = params;
            this.closeListener = closeListener;
            state = DeviceConnState.DISCONNCECTED;
        }

        @Override
        public void init(Context context, String driverClassName, DeviceConnParams params,
                DeviceEventListener<ConnectionCloseEvent> closeListener) {
            try {
                init(context, (DeviceDriver) Class.forName(driverClassName).newInstance(), params, closeListener);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no driver " + driverClassName, e);
            }
        }

        @Override
        public synchronized void connect() throws Exception {
            if (driver == null) {
                throw new IllegalStateException("device manager not initialised");
            }
            state = DeviceConnState.CONNECTING;
            try {
                device = driver.connect(context, params, closeListener);
                state = DeviceConnState.CONNECTED;
            } catch (Exception e) {
                state = DeviceConnState.DISCONNCECTED;
                throw e;
            }
        }

        @Override
        public synchronized void disconnect() {
            Device d = device;
            device = null;
            if (d != null) {
                state = DeviceConnState.DISCONNECTING;
                d.destroy();
            }
            state = DeviceConnState.DISCONNCECTED;
        }

        @Override
        public int getDriverMajorVersion() {
            return 1;
        }

        @Override
        public int getDriverMinorVersion() {
            return 0;
        }

        @Override
        public void destroy() {
            disconnect();
            driver = null;
            state = DeviceConnState.NOT_INIT;
        }

        @Override
        public Device getDevice() {
            return device;
        }

        @Override
        public DeviceConnState getDeviceConnState() {
            return state;
        }
    }
}
