/*
 * Enables the activity's OK button when the edited password has at least two characters and the
 * activity's question text is not empty; otherwise it disables the button. Only afterTextChanged
 * acts, and the other two callbacks are empty.
 */
package app.login.callback;

import android.text.Editable;
import android.text.TextWatcher;

import app.util2.StringUtils2;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.login.PasswordSecurityActivity;

public class PasswordTextWatcher implements TextWatcher {
    public final PasswordSecurityActivity passwordActivity;

    public PasswordTextWatcher(PasswordSecurityActivity activity) {
        this.passwordActivity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String pass = editable.toString();
        // "ab" enables the button when questionText is set, and "a" does not. questionText is only
        // rechecked on the next edit of this field.
        if (pass.length() >= 2 && StringUtils2.isNotEmpty(passwordActivity.questionText)) {
            passwordActivity.okButton.setEnabled(true);
            // The background is changed only on enabling; disabling keeps whatever background the
            // button already has.
            passwordActivity.okButton.setBackgroundResource(R.drawable.plat_btn_deep_blue_selector);
        } else {
            passwordActivity.okButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start,
                                  int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before,
                              int count) {
    }
}
