package com.fenvetix.platform.swiper;

/**
 * Why a swipe session ended without a card: the user cancelled it, or the reader timed out.
 */
public enum SwipeLauncher$CancelMode {
    USER,
    TIMEOUT
}
