package com.fenvetix.platform.swiper;

/**
 * Kinds shared by the swipe screens: how the card was read, and where the PIN is keyed in.
 */
public class SwipeDefine {

    /** A magnetic stripe swiped, or an IC card inserted (the two read modes of the swipe dialog). */
    public enum SwipeCardType {
        MAGNETIC_CARD, IC_CARD
    }

    /** The PIN is keyed in on the phone, or on the reader's own keypad. */
    public enum SwipeKeyBoard {
        PHONE, DEVICE
    }
}
