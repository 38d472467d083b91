// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype;

/** A checked reader failure, with the SDK's numeric code. */
public class DeviceException extends Exception {
    private final int code;

    public DeviceException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DeviceException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
