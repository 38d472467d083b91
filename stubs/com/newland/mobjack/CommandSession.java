// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** The command that ends an input session on the reader (a key read, a swipe, a PIN entry). */
public interface CommandSession extends Command {
}
