package com.fenvetix.foundation.widget;

/**
 * Told which item of a popup menu was picked: its id and the item itself.
 */
public interface OnPopupItemClickListener {
    void onPopupItemClick(int id, Object message);
}
