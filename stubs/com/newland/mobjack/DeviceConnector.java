// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import android.content.Context;

import com.newland.me11.mtype.conn.DeviceConnParams;
import com.newland.me11.mtype.conn.DeviceConnType;

/** Opens a link of the connection types it serves. */
public interface DeviceConnector {
    DeviceConnType[] getConnectTypes();

    DeviceHandle connect(Context context, DeviceConnParams params) throws Exception;
}
