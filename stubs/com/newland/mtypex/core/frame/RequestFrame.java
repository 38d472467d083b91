// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mtypex.core.frame;

public class RequestFrame {
    private final byte[] cmdCode;

    public RequestFrame(byte[] cmdCode) {
        this.cmdCode = cmdCode;
    }

    public byte[] getCmdCode() {
        return cmdCode;
    }
}
