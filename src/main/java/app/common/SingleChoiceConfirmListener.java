/*
 * Handles the two buttons of a single-choice dialog: the left one reports a cancel, the right one
 * reports the adapter's selected position as a list of zero or one items.
 */
package app.common;

import com.fenvetix.android.common.DialogController;

import java.util.ArrayList;

import app.ui.adapter.PasswordQuestionAdapter;
import app.ui.dialog.AlertDialogFragment;

public class SingleChoiceConfirmListener extends AlertDialogFragment.AlertConfig.AlertCallback {
    public final PasswordQuestionAdapter adapter;
    public final DialogController dialogController;

    public SingleChoiceConfirmListener(DialogController dialogController, PasswordQuestionAdapter passwordQuestionAdapter) {
        this.dialogController = dialogController;
        this.adapter = passwordQuestionAdapter;
    }

    @Override // app.ui.dialog.AlertDialogFragment.AlertConfig.AlertCallback
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment alertDialogFragment) {
        if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.LEFT_BUTTON) {
            // Dismisses before onCancel; the controller's callback must be set.
            this.dialogController.dismiss();
            this.dialogController.callback.onCancel();
        }
        if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
            this.dialogController.dismiss();
            ArrayList<Integer> arrayList = new ArrayList<>();
            // -1 means no row is chosen and gives an empty list; a selectedPosition of 2 gives
            // [2].
            int position = this.adapter.selectedPosition;
            if (position != -1) {
                arrayList.add(Integer.valueOf(position));
            }
            this.dialogController.callback.onResult(arrayList);
        }
    }
}
