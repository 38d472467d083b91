package com.fenvetix.koalaui.component;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes every finished text change of a field on to its listener, if one is set.
 */
public class TextChangedWatcher implements TextWatcher {

    public OnTextChangedListener listener;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (listener != null) {
            listener.onTextChanged();
        }
    }
}
