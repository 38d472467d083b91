package com.fenvetix.platform.swiper;

/**
 * Only INSERT, SWIPE and INSERT_IC_CARD get an animation.
 */
public enum SwipeDialogManager$CurrentMode {
    INSERT,
    SWIPE,
    INSERT_IC_CARD,
    STOP,
    INPUT_PIN
}
