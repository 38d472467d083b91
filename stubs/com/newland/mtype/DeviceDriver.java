// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype;

import android.content.Context;

import com.newland.me11.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;

/** A reader model's driver: opens a link to the reader and gives back the device on it. */
public interface DeviceDriver {
    Device connect(Context context, DeviceConnParams params, DeviceEventListener<ConnectionCloseEvent> closeListener)
            throws Exception;
}
