// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.pin;

/** A MAC computed by the reader, with the key serial number it used. */
public class MacResult {
    private final byte[] mac;
    private final byte[] ksn;

    public MacResult(byte[] mac, byte[] ksn) {
        this.mac = mac;
        this.ksn = ksn;
    }

    public byte[] getMac() {
        return mac;
    }

    public byte[] getKsn() {
        return ksn;
    }
}
