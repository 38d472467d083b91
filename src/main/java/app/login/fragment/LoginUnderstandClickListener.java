/*
 * Click listener that switches the hosting login activity to page 0 from the understand fragment.
 */
package app.login.fragment;

import android.view.View;

import com.fenvetix.android.activity.login.LoginActivity;
import com.fenvetix.android.activity.login.fragment.LoginUnderstandFragment;

public class LoginUnderstandClickListener implements View.OnClickListener {

    public final LoginUnderstandFragment fragment;

    public LoginUnderstandClickListener(LoginUnderstandFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Assumes the fragment is attached to a LoginActivity; the cast fails otherwise.
     */
    @Override
    public void onClick(View v) {
        ((LoginActivity) this.fragment.getActivity()).setCurrentPage(0);
    }
}
