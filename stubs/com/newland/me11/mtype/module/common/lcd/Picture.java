// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.lcd;

/** Something drawn on the reader's screen from a start point. */
public interface Picture {
    Point getStartPoint();
}
