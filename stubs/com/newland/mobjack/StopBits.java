// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** Stop bits of a serial link. */
public enum StopBits {
    One, Two
}
