// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** The outcome of one command: a decoded answer or a failure. */
public interface DeviceData {
    boolean isSuccess();

    Throwable getException();

    ResultStatus getStatus();

    boolean hasResult();
}
