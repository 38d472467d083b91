/*
 * Reacts to the special-path switch on the server settings screen. Switching on opens the
 * SelectSpecialPath page with Weex version 1 once serverMode exceeds 1. Switching off clears the
 * iswxSpecial and specialDir settings, both in prefs and in WeexConfig. Every event, on or off,
 * increments serverMode.
 */
package app.login.callback;

import app.weex.WeexConfig;
import app.weex.WeexNavigator;

import com.fenvetix.android.activity.login.ChangeUrlOfServerActivity;
import com.fenvetix.koalaui.component.LabelSwitch;

public class SpecialPathSwitchListener implements LabelSwitch.OnSwitchListener {
    private final ChangeUrlOfServerActivity activity;

    public SpecialPathSwitchListener(ChangeUrlOfServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitch(LabelSwitch.SwitchState type) {
        if (type == LabelSwitch.SwitchState.ON) {
            // serverMode is tested before the increment below. At 1, an ON event is skipped and
            // serverMode becomes 2, so the next ON opens the page.
            if (activity.serverMode > 1) {
                //开启
                WeexConfig.getInstance().setWeexVersion(1);
                new WeexNavigator(activity).open("_lwx/config/SelectSpecialPath");
            }
        } else if (type == LabelSwitch.SwitchState.OFF) {
            activity.prefs.edit().putBoolean("iswxSpecial", false).apply();
            activity.prefs.edit().putString("specialDir", "specialDir").apply();
            WeexConfig.getInstance().specialDir = "";
        }
        activity.serverMode++;
    }
}
