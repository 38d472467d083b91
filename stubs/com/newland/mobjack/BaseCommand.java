// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** Base of the commands whose annotated fields make the request body. */
public abstract class BaseCommand implements Command {
}
