// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mtypex.core;

/** A command sent to the reader. */
public interface Request {
}
