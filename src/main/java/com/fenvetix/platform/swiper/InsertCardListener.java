/*
 * Passes presses on the insert-card dialog's buttons to the manager's click listener, tagging both
 * the left and right button with the INSERT mode.
 */
package com.fenvetix.platform.swiper;

import com.fenvetix.ui.dialog.AlertDialog;

class InsertCardListener extends AlertDialog.Builder.AlertDialogClickListener {
    final SwipeDialogManager manager;

    InsertCardListener(SwipeDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onButtonClick(AlertDialog.Builder.ButtonTypeEnum buttonTypeEnum, AlertDialog dialog) {
        switch (buttonTypeEnum) {
            case LEFT_BUTTON:
                // Only the left button closes the dialog; a right press leaves it open while the
                // listener reacts.
                dialog.dismiss();
                this.manager.clickListener.onModeClick(SwipeDialogManager.ClickMode.LEFT, SwipeDialogManager.CurrentMode.INSERT);
                break;
            case RIGHT_BUTTON:
                this.manager.clickListener.onModeClick(SwipeDialogManager.ClickMode.RIGHT, SwipeDialogManager.CurrentMode.INSERT);
                break;
        }
    }
}
