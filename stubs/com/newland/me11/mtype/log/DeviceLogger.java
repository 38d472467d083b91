// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.log;

public interface DeviceLogger {
    void debug(String msg);

    void debug(String msg, Throwable t);

    void info(String msg);

    void info(String msg, Throwable t);

    void warn(String msg);

    void warn(String msg, Throwable t);

    void error(String msg);

    void error(String msg, Throwable t);

    /** Whether this logger writes anything; the tree's loggers keep the default. */
    default boolean isEnabled() {
        return false;
    }
}
