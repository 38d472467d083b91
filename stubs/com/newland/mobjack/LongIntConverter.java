// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** An integer as eight bytes, high byte first. */
public class LongIntConverter extends NumberCodec {
    public LongIntConverter() {
        super(8);
    }
}
