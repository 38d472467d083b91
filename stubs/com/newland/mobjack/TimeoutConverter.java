// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** An integer as four bytes, high byte first. */
public class TimeoutConverter extends NumberCodec {
    public TimeoutConverter() {
        super(4);
    }
}
