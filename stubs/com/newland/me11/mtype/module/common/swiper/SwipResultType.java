// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.swiper;

/** The outcome of a swipe. */
public enum SwipResultType {
    SUCCESS, SWIP_FAILED
}
