// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** The same keep-alive contract under the names the other driver family uses. */
public interface KeepAliveStrategy extends KeepAlivePolicy {
    int probe(DeviceHandle handle) throws Exception;

    boolean supportsProbe();

    void keepAlive(DeviceHandle handle) throws Exception;

    boolean requiresProbe();

    long getKeepAliveInterval();

    long getProbeInterval();

    int getProbeRetryCount();

    long getProbeTimeout();

    long getKeepAliveTimeout();

    default int checkAlive(DeviceHandle handle) throws Exception {
        return probe(handle);
    }

    default boolean needsWakeUp() {
        return supportsProbe();
    }

    default void wakeUp(DeviceHandle handle) throws Exception {
        keepAlive(handle);
    }

    default boolean needsCheck() {
        return requiresProbe();
    }

    default long getCheckInterval() {
        return getKeepAliveInterval();
    }

    default long getRetryInterval() {
        return getProbeInterval();
    }

    default int getMaxRetries() {
        return getProbeRetryCount();
    }

    default long getCheckTimeout() {
        return getProbeTimeout();
    }

    default long getWakeUpTimeout() {
        return getKeepAliveTimeout();
    }
}
