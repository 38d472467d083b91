/*
 * Finds swipers by Bluetooth discovery. start clears earlier results, switches the adapter on if
 * needed, registers for the adapter and device broadcasts, and starts a scan when the adapter is
 * already on. onReceive collects newly named devices whose names start with "L-", reports each
 * addition, and reports the full list again with a null device when the scan finishes. The
 * listener must be a BluetoothListener, because every report casts it to one.
 */
package com.fenvetix.swipercore.Detector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenvetix.swipercore.DetectorType;
import com.fenvetix.swipercore.reader.SwiperReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SwiperDetectorBluetooth extends SwiperDetector
{

    public SwiperDetectorBluetooth(Context c)
    {
        foundDevices = new ArrayList();
        context = c;
    }

    public final void start()
    {
        // Without a context nothing happens, and discovering stays false.
        if (context != null)
        {
            foundDevices.clear();
            if (adapter == null)
            {
                adapter = BluetoothAdapter.getDefaultAdapter();
            }
            if (adapter != null)
            {
                if (!adapter.isEnabled())
                {
                    // The adapter is enabled if it is off, and discovery starts once it reports it is on.
                    adapter.enable();
                }
            } else
            {
                ((BluetoothListener)listener).onBluetoothError("disabled");
                // no adapter to discover with
                return;
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.bluetooth.device.action.FOUND");
            intentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
            intentFilter.addAction("android.bluetooth.adapter.action.SCAN_MODE_CHANGED");
            intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
            // The receiver is registered before discovery starts, so FOUND broadcasts from the new
            // scan are not missed.
            context.registerReceiver(this, intentFilter);
            if (adapter.isDiscovering())
            {
                adapter.cancelDiscovery();
            }
            // If the adapter was only just asked to turn on, it may not yet report enabled. In
            // that case discovery waits for the STATE_CHANGED broadcast handled in onReceive.
            if (adapter.isEnabled())
            {
                adapter.startDiscovery();
            }
            discovering = true;
        }
    }

    public final boolean isConnected()
    {
        // Connected only when a listener is set and its controller holds a SwiperReader that
        // reports itself connected.
        return listener != null && (listener.getController().swiper instanceof SwiperReader) && listener.getController().swiper.isConnected();
    }

    public final DetectorType getType()
    {
        return DetectorType.TYPE_BLUETOOTH;
    }

    public final void setListener(SwiperListener listener)
    {
        this.listener = listener;
    }

    public void onReceive(Context ctx, Intent intent)
    {
        String action = intent.getAction();
        if ("android.bluetooth.device.action.FOUND".equals(action))
        {
            BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            // Devices with no Bluetooth class or an empty name are ignored.
            if (device == null || device.getBluetoothClass() == null)
            {
                return;
            }
            String deviceName = device.getName();
            if (com.fenvetix.cswiper5.util.StringUtil.isEmpty(deviceName))
            {
                return;
            }
            // Duplicates are matched by name, not address. If "L-100" is found twice, only the
            // first device object is kept.
            boolean found = false;
            Iterator iterator = foundDevices.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                if (!deviceName.equals(((BluetoothDevice)iterator.next()).getName()))
                {
                    continue;
                }
                found = true;
                break;
            } while (true);
            // Only unseen names with the "L-" prefix are added. The listener gets the whole list
            // plus the new device.
            if (!found && deviceName.startsWith("L-"))
            {
                foundDevices.add(device);
                ((BluetoothListener)listener).onDevicesFound(foundDevices, device);
            }
            return;
        }
        if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action))
        {
            // Discovery is restarted only after start has run, the new state is on, and no scan is
            // running. A missing state extra gives ERROR and never matches.
            if (discovering && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON && !adapter.isDiscovering())
            {
                adapter.startDiscovery();
            }
            return;
        }
        // A null device tells the listener that this scan is complete.
        if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action))
        {
            ((BluetoothListener)listener).onDevicesFound(foundDevices, null);
            return;
        }
    }

    public BluetoothAdapter adapter;
    public boolean discovering;
    public List foundDevices;
    public Context context;
    public SwiperListener listener;
}
