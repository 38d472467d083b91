package com.fenvetix.koalaui.component;

/**
 * A PhoneTextWatcher listener told of each change of the number as onInputChanged.
 */
public interface InputChangeListener extends PhoneTextWatcher.Listener {

    void onInputChanged();

    @Override
    default void onPhoneTextChanged(int digits) {
        onInputChanged();
    }
}
