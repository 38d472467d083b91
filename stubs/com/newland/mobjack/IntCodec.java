// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** An integer as one byte, high byte first. */
public class IntCodec extends NumberCodec {
    public IntCodec() {
        super(1);
    }
}
