/*
 * Only the right button acts: it dismisses the dialog, then passes the field's text to the
 * controller's callback; other buttons do nothing here.
 */
package app.common;

import android.widget.EditText;

import com.fenvetix.android.common.DialogController;

import app.ui.dialog.AlertDialogFragment;

public class TextInputConfirmCopyListener extends AlertDialogFragment.AlertConfig.AlertCallback {
    public final DialogController dialogController;
    public final EditText inputField;

    public TextInputConfirmCopyListener(DialogController dialogController, EditText inputField) {
        this.dialogController = dialogController;
        this.inputField = inputField;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType type, AlertDialogFragment alertDialogFragment) {
        if (type == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
            dialogController.dismiss();
            // The text is read after dismissing and is an empty string when nothing was typed.
            dialogController.callback.onResult(inputField.getText().toString());
        }
    }
}
