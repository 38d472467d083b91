/*
 * Only the right button acts: it dismisses the dialog, then hands the field's current text to the
 * controller's callback, which must be set; other buttons do nothing here.
 */
package app.common;

import android.widget.EditText;

import com.fenvetix.android.common.DialogController;

import app.ui.dialog.AlertDialogFragment;

public class TextInputConfirmListener extends AlertDialogFragment.AlertConfig.AlertCallback {

    public final DialogController controller;
    public final EditText inputField;

    public TextInputConfirmListener(DialogController controller, EditText inputField) {
        this.controller = controller;
        this.inputField = inputField;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType btnType, AlertDialogFragment dialog) {
        if (btnType == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
            controller.dismiss();
            String cute = inputField.getText().toString() ;
            controller.callback.onResult(cute);
        }
    }
}
