/*
 * Reports a press of any button on the PIN dialog as a LEFT click in INPUT_PIN mode, whichever
 * button it was, and leaves the dialog open.
 */
package com.fenvetix.platform.swiper;

import com.fenvetix.ui.dialog.AlertDialog;

class PinListener extends AlertDialog.Builder.AlertDialogClickListener {
    final SwipeDialogManager manager;

    PinListener(SwipeDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onButtonClick(AlertDialog.Builder.ButtonTypeEnum buttonTypeEnum, AlertDialog dialog) {
        this.manager.clickListener.onModeClick(SwipeDialogManager.ClickMode.LEFT, SwipeDialogManager.CurrentMode.INPUT_PIN);
    }

}
