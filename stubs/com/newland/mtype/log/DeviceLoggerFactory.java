// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype.log;

/** Hands on to the ME11 SDK's logger factory (logcat unless a factory is installed there). */
public class DeviceLoggerFactory {
    public static DeviceLogger getLogger(Class<?> type) {
        final com.newland.me11.mtype.log.DeviceLogger d =
                com.newland.me11.mtype.log.DeviceLoggerFactory.getLogger(type);
        return new DeviceLogger() {
            public void debug(String msg) { d.debug(msg); }
            public void debug(String msg, Throwable t) { d.debug(msg, t); }
            public void info(String msg) { d.info(msg); }
            public void info(String msg, Throwable t) { d.info(msg, t); }
            public void warn(String msg) { d.warn(msg); }
            public void warn(String msg, Throwable t) { d.warn(msg, t); }
            public void error(String msg) { d.error(msg); }
            public void error(String msg, Throwable t) { d.error(msg, t); }
        };
    }
}
