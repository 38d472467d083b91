package com.fenvetix.koalaui.component;

/**
 * Told by a TextChangedWatcher each time the watched field's text has changed.
 */
public interface OnTextChangedListener {
    void onTextChanged();
}
