/*
 * Click handler that has ChangeUrlOfServerActivity save its settings through the static
 * saveSettings on every click, passing the activity it was built with.
 */
package app.login.callback;

import android.view.View;

import com.fenvetix.android.activity.login.ChangeUrlOfServerActivity;

public class ChangeUrlClickListener implements View.OnClickListener {
    private final ChangeUrlOfServerActivity activity;

    public ChangeUrlClickListener(ChangeUrlOfServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ChangeUrlOfServerActivity.saveSettings(activity);
    }
}
