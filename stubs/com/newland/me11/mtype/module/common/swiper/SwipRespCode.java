// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.swiper;

/** The reader's answer to a track read, in the order of its one-byte codes 0 to 3. */
public enum SwipRespCode {
    SUCCESS, SWIPE_FAILED, TIMEOUT, USER_CANCELED
}
