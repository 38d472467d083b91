// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** An integer as two bytes (coordinates, sizes, file handles and positions), high byte first. */
public class CoordinateConverter extends NumberCodec {
    public CoordinateConverter() {
        super(2);
    }
}
