package com.fenvetix.koalaui.component;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Groups a mobile number as it is typed, 3-4-4 with spaces ("138 1234 5678"), and tells the
 * listener or callback how many digits the field now holds.
 */
public class PhoneTextWatcher implements TextWatcher {

    public interface Listener {
        default void onPhoneTextChanged(int digits) {
        }
    }

    public interface Callback {
        default void onPhoneTextChanged(int digits) {
        }
    }

    public Listener listener;
    public Callback callback;
    private boolean formatting;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String digits = s.toString().replace(" ", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        if (!grouped.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), grouped);
            formatting = false;
        }
        if (listener != null) {
            listener.onPhoneTextChanged(digits.length());
        }
        if (callback != null) {
            callback.onPhoneTextChanged(digits.length());
        }
    }
}
