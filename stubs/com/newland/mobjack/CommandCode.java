// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

public class CommandCode {
    private final byte[] code;

    public CommandCode(byte[] code) {
        this.code = code;
    }

    public byte[] toBytes() {
        return code;
    }
}
