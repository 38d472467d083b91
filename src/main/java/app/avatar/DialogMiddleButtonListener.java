/*
 * Dialog callback that CameraPermissionCallback attaches to its no-camera message. Its constructor
 * ignores the picker argument, and its onButtonClick closes the dialog only when the middle button
 * is pressed.
 */
package app.avatar;

import app.ui.dialog.AlertDialogFragment;

/**
 * A middle-button click closes the dialog; other buttons change nothing.
 */
public class DialogMiddleButtonListener extends AlertDialogFragment.AlertConfig.AlertCallback {

    public DialogMiddleButtonListener(AvatarPicker picker) {
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialog) {
        if(buttonType== AlertDialogFragment.AlertConfig.ButtonType.MIDDLE_BUTTON)
            dialog.closeDialog(false,false);
    }
}
