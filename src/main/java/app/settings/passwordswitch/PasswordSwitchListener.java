/*
 * Mirrors the switch state into PasswordSwitchActivity. ON sets savedSwitchOn, shows the
 * amount-selection layout and hides the no-password prompt; OFF does the reverse.
 */
package app.settings.passwordswitch;

import android.view.View;

import com.fenvetix.android.activity.setting.passwordswitch.PasswordSwitchActivity;
import com.fenvetix.koalaui.component.LabelSwitch;

public class PasswordSwitchListener implements LabelSwitch.OnSwitchChangeListener {
    public final PasswordSwitchActivity activity;


    public PasswordSwitchListener(PasswordSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(LabelSwitch.SwitchState checkedState) {
        // Only ON and OFF are handled; any other SwitchState leaves the flag and both layouts as
        // they were.
        if (checkedState == LabelSwitch.SwitchState.ON) {
            activity.savedSwitchOn = true;
            activity.selectPayFreeLayout.setVisibility(View.VISIBLE);
            activity.noPasswordPromptLayout.setVisibility(View.GONE);
        } else if (checkedState == LabelSwitch.SwitchState.OFF) {
            activity.savedSwitchOn = false;
            activity.selectPayFreeLayout.setVisibility(View.GONE);
            activity.noPasswordPromptLayout.setVisibility(View.VISIBLE);
        }
    }
}
