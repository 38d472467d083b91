/*
 * Alert callback for the plugged-reader dialog: the button with ordinal 0 dismisses the dialog and
 * restarts the session in SWIPE_PLUGGED mode, ordinal 1 cancels the session, and any other button
 * does nothing.
 */
package app.swipe;

import app.ui.dialog.AlertDialogFragment;

public class PluggedStateHandler extends AlertDialogFragment.AlertConfig.AlertCallback {
    public final DeviceController session;

    public PluggedStateHandler(DeviceController session) {
        this.session = session;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialog) {
        switch (buttonType.ordinal()) {
            case 0:
                dialog.dismiss();
                session.start(DeviceController.DeviceEvent2.SWIPE_PLUGGED);
                break;
            case 1:
                session.cancel();
                break;
        }
    }
}
