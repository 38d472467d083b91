// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype;

/** A failure of a reader call, with the SDK's numeric code. */
public class DeviceRTException extends RuntimeException {
    private final int code;

    public DeviceRTException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DeviceRTException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
