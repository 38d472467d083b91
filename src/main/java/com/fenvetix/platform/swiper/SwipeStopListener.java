/*
 * Passes swipe-stop dialog button presses to the manager's click listener: left reports SWIPE
 * mode, right reports STOP.
 */
package com.fenvetix.platform.swiper;

import com.fenvetix.ui.dialog.AlertDialog;

class SwipeStopListener extends AlertDialog.Builder.AlertDialogClickListener {
    final SwipeDialogManager manager;

    SwipeStopListener(SwipeDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onButtonClick(AlertDialog.Builder.ButtonTypeEnum buttonTypeEnum, AlertDialog dialog) {
        // Dismisses before the switch, so every button press closes the dialog, middle included,
        // which reports nothing.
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
