package com.fenvetix.foundation.widget;

/**
 * Told when a popup menu opens and closes.
 */
public interface OnPopupStateListener {
    void onPopupShown();

    void onPopupDismissed();
}
