/*
 * Handles the upgrade alert's buttons, logging each press as an "App Upgrade" custom event with
 * "agree" set to YES or NO. Agreeing asks the UpgradeManager to check storage permission, then
 * closes the dialog. Declining only closes the dialog, unless the upgrade is mandatory. In that
 * case, notification 99 is cancelled on both of the bound upgrade service's notification managers,
 * and AppManager is asked to finish all activities.
 */
package app.upgrade;

import android.app.NotificationManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.crashlytics.android.answers.CustomEvent;
import com.fenvetix.android.common.upgrade.AppUpgradeService;

import app.analytics2.EventLogger;
import app.config2.AppManager;
import app.ui.dialog.AlertDialogFragment;

/**
 * Upgrade dialog callback
 */
public class UpgradeDialogListener extends AlertDialogFragment.AlertConfig.AlertCallback {

    public final UpgradeManager owner;

    public UpgradeDialogListener(UpgradeManager owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType type, AlertDialogFragment fragment) {
        // Branches follow the ButtonType ordinal: 1 is taken as agree and 0 as decline, and any
        // other ordinal does nothing. Reordering that enum would change which branch runs.
        switch (type.ordinal()) {
            case 1:
                EventLogger.getInstance().logCustom2(new CustomEvent("App Upgrade").putCustomAttribute("agree", "YES"));
                owner.checkStoragePermission();
                fragment.closeDialog(false, false);
                break;
            case 0:
                EventLogger.getInstance().logCustom2(new CustomEvent("App Upgrade").putCustomAttribute("agree", "NO"));
                if (owner.mustUpdate) {
                    // Declined a mandatory upgrade: drop the service's notification and exit
                    AppUpgradeService.LocalBinder binder = owner.serviceBinder;

                    // With no service binder, the notification step is skipped, but the activities
                    // are still finished.
                    if (binder != null) {
                        AppUpgradeService service = binder.service;
                        NotificationManagerCompat notificationCompat = service.notificationCompat;
                        if (notificationCompat != null) {
                            notificationCompat.cancel(null, 99);
                            int sdkInt = Build.VERSION.SDK_INT;
                        }
                        NotificationManager notificationManager = service.notificationManager;
                        if (notificationManager != null) {
                            notificationManager.cancel(99);
                        }
                    }
                    AppManager.getInstance().finishAllActivities();
                } else {
                    fragment.closeDialog(false, false);
                }
                break;
        }
    }

}
