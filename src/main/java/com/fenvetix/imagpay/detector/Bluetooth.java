/*
 * Scans for Bluetooth card readers whose names begin with L-, collecting each name once and
 * passing the growing list to the listener, which must implement BluetoothDiscoveryListener. start
 * switches the adapter on if needed, registers this receiver and begins discovery; if the adapter
 * was still off, discovery is started again when the adapter reports STATE_ON. stop cancels
 * discovery, empties the list and unregisters. Connection status comes from the CardReaderDevice,
 * not from discovery.
 */
package com.fenvetix.imagpay.detector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.bill.util.AppUtils;
import card.reader.CardReaderDevice;
import app.device.detect.DeviceDriver2;

import java.util.ArrayList;
import java.util.List;

public class Bluetooth extends BroadcastReceiver implements DeviceDriver2 {

    /**
     * Readers found in the current scan, unique by name; cleared by both start and stop.
     */
    public List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

    public Context context;

    public DeviceListener listener;

    public CardReaderDevice device;

    public BluetoothAdapter adapter;

    public Bluetooth(Context context, CardReaderDevice device) {
        this.context = context.getApplicationContext();
        this.device = device;
    }

    @Override
    public String getType() {
        return "BLUETOOTH";
    }

    @Override
    public void setListener(DeviceListener listener) {
        this.listener = listener;
    }

    public void cancelScan() {
        if (adapter != null) {
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
        }
    }

    @Override
    public boolean isConnected() {
        // True only for a device with id 0011 that reports ready; a null device gives false.
        return device != null && "0011".equals(device.getId()) && device.isReady();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // When discovery finds a device
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (remoteDevice == null) return;
            // Devices lacking a class or a name are skipped before the duplicate check.
            if (remoteDevice.getBluetoothClass() == null) return;
            String name = remoteDevice.getName();
            if (AppUtils.isNullOrEmptyString(name)) return;
            boolean found = false;
            for (BluetoothDevice device : devices) {
                if (name.equals(device.getName())) {
                    found = true;
                    break;
                }
            }
            // Example: a second broadcast for L-100 is dropped as a duplicate, and M-7 is never
            // added.
            if (!found && name.startsWith("L-")) {
                devices.add(remoteDevice);
                // The listener is cast here, so one that does not implement
                // BluetoothDiscoveryListener throws ClassCastException.
                BluetoothDiscoveryListener curr = (BluetoothDiscoveryListener) listener;
                curr.onDevicesFound(devices, remoteDevice);
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            BluetoothDiscoveryListener curr = (BluetoothDiscoveryListener) listener;
            // A null new device tells the listener the scan ended; the list sent is everything
            // found.
            curr.onDevicesFound(devices, null);
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // Discovery can only begin once the adapter has finished switching on.
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON
                    && adapter != null && !adapter.isDiscovering()) {
                adapter.startDiscovery();
            }
        }
    }

    @Override
    public void start() {
        if (context == null) return;
        devices.clear();
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (adapter != null) {
            // enable returns before the adapter is on, so the startDiscovery below may not take
            // effect; the STATE_ON branch in onReceive retries it.
            if (!adapter.isEnabled()) adapter.enable();
        } else {
            // With no adapter the listener gets a disabled message and nothing is registered.
            listener.onDataReceived("disabled", null);
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(this, filter);
        // Restarts any scan already running so results come from this start.
        if (adapter.isDiscovering()) adapter.cancelDiscovery();
        adapter.startDiscovery();
    }

    @Override
    public void stop() {
        if (context == null) return;
        if (adapter != null) {
            if (adapter.isDiscovering()) adapter.cancelDiscovery();
        }
        devices.clear();
        try {
            context.unregisterReceiver(this);
            //noinspection EmptyCatchBlock
        } catch (Exception e) {
            // the receiver may not be registered
        }
    }
}
