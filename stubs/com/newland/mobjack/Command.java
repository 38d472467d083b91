// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** A command sent to the reader. */
public interface Command {
}
