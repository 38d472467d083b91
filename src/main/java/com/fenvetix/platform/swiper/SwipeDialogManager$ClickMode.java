package com.fenvetix.platform.swiper;

/**
 * Which control of a swipe dialog was pressed: its left or right button, or the left or right text
 * link under the message.
 */
public enum SwipeDialogManager$ClickMode {
    LEFT,
    RIGHT,
    LEFT_TEXT,
    RIGHT_TEXT
}
