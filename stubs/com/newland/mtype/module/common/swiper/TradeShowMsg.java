// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype.module.common.swiper;

/** How the reader shows the trade prompt. */
public enum TradeShowMsg {
    DEFAULT_MSG, FULLSCREEN_MSG
}
