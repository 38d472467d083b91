/*
 * Alert callback on the city list screen: every button closes the dialog, and the right button
 * also sets the activity's errorCode to 0 and opens the system location source settings.
 */
package app.callbacks;

import android.content.Intent;
import android.provider.Settings;

import com.fenvetix.android.activity.common.CommonCityListActivity;

import app.ui.dialog.AlertDialogFragment;

public class LocationSettingsClickHandler extends
        AlertDialogFragment.AlertConfig.AlertCallback {

    public final CommonCityListActivity activity;

    public LocationSettingsClickHandler( CommonCityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment alertDialogFragment) {
        // Closing is done for both buttons, before the right-button branch runs.
        alertDialogFragment.closeDialog(false, false);
        if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
            activity.errorCode = 0;
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivity(intent);
        }
    }
}
