// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** How a driver keeps a link alive: probing the reader and waking it. */
public interface KeepAlivePolicy {
    int checkAlive(DeviceHandle handle) throws Exception;

    boolean needsWakeUp();

    void wakeUp(DeviceHandle handle) throws Exception;

    boolean needsCheck();

    long getCheckInterval();

    long getRetryInterval();

    int getMaxRetries();

    long getCheckTimeout();

    long getWakeUpTimeout();
}
