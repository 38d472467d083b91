package com.fenvetix.koalaui.component;

/**
 * A PhoneTextWatcher listener told of each change of the number as onPrepared.
 */
public interface InputTextListener extends PhoneTextWatcher.Listener {

    void onPrepared();

    @Override
    default void onPhoneTextChanged(int digits) {
        onPrepared();
    }
}
