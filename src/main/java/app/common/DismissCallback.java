package app.common;

import com.fenvetix.android.common.DialogController;

import app.ui.dialog.AlertDialogFragment;

/**
 * Closes the disabled-product alert on any button.
 */
public class DismissCallback extends AlertDialogFragment.AlertConfig.AlertCallback {
    public final ProductRegistry registry;
    public final DialogController dialogController;

    public DismissCallback(ProductRegistry registry, DialogController dialogController) {
        this.registry = registry;
        this.dialogController = dialogController;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType button, AlertDialogFragment dialog) {
        dialogController.dismiss();
    }
}
