// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** The outcome of one command: a decoded answer or a failure. */
public interface DeviceData {
    boolean isSuccess();

    Throwable getException();

    ResultStatus getStatus();

    boolean hasResult();

    /** The message of the failure, or null when the command succeeded. */
    default String getErrorMessage() {
        Throwable t = getException();
        return t == null ? null : t.getMessage();
    }
}
