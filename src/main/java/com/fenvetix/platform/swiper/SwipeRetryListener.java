/*
 * Passes presses on the retry dialog's buttons to the manager's click listener: left reports SWIPE
 * mode, right reports STOP.
 */
package com.fenvetix.platform.swiper;

import com.fenvetix.ui.dialog.AlertDialog;

class SwipeRetryListener extends AlertDialog.Builder.AlertDialogClickListener {
    final SwipeDialogManager manager;

    SwipeRetryListener(SwipeDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onButtonClick(AlertDialog.Builder.ButtonTypeEnum buttonTypeEnum, AlertDialog dialog) {
        switch (buttonTypeEnum) {
            case LEFT_BUTTON:
                // Only the left button closes the dialog; the right press keeps it open while the
                // listener handles STOP.
                dialog.dismiss();
                this.manager.clickListener.onModeClick(SwipeDialogManager.ClickMode.LEFT, SwipeDialogManager.CurrentMode.SWIPE);
                break;
            case RIGHT_BUTTON:
                this.manager.clickListener.onModeClick(SwipeDialogManager.ClickMode.RIGHT, SwipeDialogManager.CurrentMode.STOP);
        }
    }
}
