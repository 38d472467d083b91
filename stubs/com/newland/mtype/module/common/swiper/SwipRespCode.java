// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype.module.common.swiper;

/** The reader's answer to a track read (the ME11 SDK's codes). */
public enum SwipRespCode {
    SUCCESS, SWIPE_FAILED, TIMEOUT, USER_CANCELED
}
