// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.log;

public interface IDeviceLoggerFactory {
    DeviceLogger getLogger(String name);
}
