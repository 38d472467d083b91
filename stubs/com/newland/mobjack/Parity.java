// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** Parity of a serial link. */
public enum Parity {
    None, Odd, Even
}
