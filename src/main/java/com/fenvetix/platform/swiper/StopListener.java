/*
 * Passes presses on the stop dialog to the manager's click listener: left asks for SWIPE mode,
 * right for STOP.
 */
package com.fenvetix.platform.swiper;

import com.fenvetix.ui.dialog.AlertDialog;

class StopListener extends AlertDialog.Builder.AlertDialogClickListener {
    final SwipeDialogManager manager;

    StopListener(SwipeDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onButtonClick(AlertDialog.Builder.ButtonTypeEnum buttonTypeEnum, AlertDialog dialog) {
        // Dismisses before the switch, so every button press closes the dialog, middle included,
        // even though that one reports nothing.
        dialog.dismiss();
        switch (buttonTypeEnum) {
            case LEFT_BUTTON:
                this.manager.clickListener.onModeClick(SwipeDialogManager.ClickMode.LEFT, SwipeDialogManager.CurrentMode.SWIPE);
                break;
            case RIGHT_BUTTON:
                this.manager.clickListener.onModeClick(SwipeDialogManager.ClickMode.RIGHT, SwipeDialogManager.CurrentMode.STOP);
        }
    }
}
