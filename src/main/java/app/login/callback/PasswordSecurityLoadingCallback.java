/*
 * Request callback for the password-security screen that only overrides the title, returning the
 * loading label from the activity's resources; response handling is left to the base callback.
 */
package app.login.callback;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.login.PasswordSecurityActivity;

import app.net.MtsRequestCallback;

public class PasswordSecurityLoadingCallback extends MtsRequestCallback {

    public final PasswordSecurityActivity activity;

    public PasswordSecurityLoadingCallback(PasswordSecurityActivity activity, FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.activity = activity;
    }

    @Override
    public String getTitle() {
        return activity.getResources().getString(R.string.pull_to_load_loading_label);
    }
}
