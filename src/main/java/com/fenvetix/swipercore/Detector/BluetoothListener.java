package com.fenvetix.swipercore.Detector;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * Listener of the Bluetooth detector: the readers found so far (with the new one, or null when the
 * scan has ended), or why no scan could run.
 */
public interface BluetoothListener extends SwiperListener {

    void onDevicesFound(List devices, BluetoothDevice device);

    void onBluetoothError(String error);
}
