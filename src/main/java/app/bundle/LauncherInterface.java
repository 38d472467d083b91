/*
 * Delegate hooks for a launch: veto it, build the Intent from its config entry, and react once the
 * activity is started.
 */
package app.bundle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface LauncherInterface {

    String launcherTag();

    boolean preLauncher(Activity activity, String launcherTag, Bundle data, int requestCode);
    Intent handleLauncherParam(Activity activity, LauncherConfig launcher, Bundle data);
    void finishLauncher(String launcher, Bundle data, int requestCode);
}
