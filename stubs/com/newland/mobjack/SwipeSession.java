// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
// Its command code is the stand-in's own; the body is the annotated fields, as for every command.
package com.newland.mobjack;

/** Closes the card readers. */
@CommandTag(code = {0x1E, 0x04})
public class SwipeSession extends BaseCommand {
}
