// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.swiper;

/** How the reader shows the trade prompt. */
public enum TradeShowMsg {
    DEFAULT_MSG, FULLSCREEN_MSG
}
