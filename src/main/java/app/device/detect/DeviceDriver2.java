/*
 * Declares the contract for detection drivers: a listener set through setListener receives
 * connect, data and disconnect events, start and stop bracket detection, and isConnected and
 * getType report status.
 */
package app.device.detect;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface DeviceDriver2 {
    void setListener(DeviceListener listener);

    interface DeviceListener {
        void onDeviceConnected(DeviceDriver2 driver);

        void onDataReceived(String data, Object extra);

        void onDeviceDisconnected(DeviceDriver2 driver);
    }

    interface BluetoothDiscoveryListener extends DeviceListener {
        void onDevicesFound(List<BluetoothDevice> devices, BluetoothDevice connectedDevice);
    }

    boolean isConnected();

    String getType();

    void start();

    void stop();
}
