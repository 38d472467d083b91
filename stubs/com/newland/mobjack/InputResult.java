// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** Ends the reader's current input and returns it to idle; it is also the wake-up of a device. */
@CommandTag(code = {0x1F, 0x01})
public class InputResult extends BaseCommand implements CommandSession {
}
