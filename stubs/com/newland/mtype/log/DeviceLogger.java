// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype.log;

public interface DeviceLogger extends com.newland.me11.mtype.log.DeviceLogger {
}
