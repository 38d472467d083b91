/*
 * Dialog button handler that opens the system details screen for this app's package, where the
 * user can change its settings, and starts that screen for a result through whichever host object
 * it was given.
 */
package app.ui.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

/**
 * @desc: 前往应用设置
 */
public final class AppSettingsClickListener implements DialogInterface.OnClickListener{

    public final Activity activity;
    public final Object host;

    public AppSettingsClickListener(Activity activity, Object host) {
        this.activity = activity;
        this.host = host;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI comes from activity, while host launches the intent, so a Fragment host
        // can be paired with its parent Activity.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // Each host type gets the same request code so its result callback can match it. A host of
        // any other type, or null, starts nothing.
        if (host instanceof Activity) {
            ((Activity) host).startActivityForResult(intent, 16061);
        } else if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(intent,  16061);
        } else if (host instanceof android.app.Fragment) {

            ((android.app.Fragment) host).startActivityForResult(intent,  16061);
        }
    }
}
