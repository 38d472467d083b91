// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype;

/**
 * What a reader reports about itself: this SDK's view of the ME11 SDK's record. The short
 * accessor names are the ones this SDK version gives them.
 */
public class DeviceInfo {
    private final com.newland.me11.mtype.DeviceInfo info;

    public DeviceInfo(com.newland.me11.mtype.DeviceInfo info) {
        this.info = info;
    }

    public String getKsn() {
        return info.getKSN();
    }

    /** The product numbers the reader was allocated. */
    public byte[] getProdAllocation() {
        return info.getPIDNums();
    }

    /** The reader's unique id, as bytes. */
    public byte[] d() {
        String udid = info.getUdid();
        return udid == null ? null : udid.getBytes();
    }

    /** The reader's serial number (its device id). */
    public String g() {
        return info.getSN();
    }
}
