/*
 * Handles the two buttons of a multi-select dialog: the left one reports a cancel, the right one
 * reports the checked row positions read from the list's adapter.
 */
package app.common;

import android.widget.ListView;

import com.fenvetix.android.common.DialogController;

import java.util.ArrayList;
import java.util.Map;

import com.fenvetix.ui.common.MuliSelectAdapter;
import app.ui.dialog.AlertDialogFragment;

public class MultiChoiceConfirmListener extends AlertDialogFragment.AlertConfig.AlertCallback {
    public final DialogController dialogController;
    public final ListView listView;

    public MultiChoiceConfirmListener(DialogController dialogController, ListView listView) {
        this.dialogController = dialogController;
        this.listView = listView;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType type, AlertDialogFragment dialogFragment) {
        // Left calls onCancel before dismiss; the controller's callback must be set.
        if (type == AlertDialogFragment.AlertConfig.ButtonType.LEFT_BUTTON) {
            this.dialogController.callback.onCancel();
            this.dialogController.dismiss();
        }
        if (type == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
            this.dialogController.dismiss();
            ArrayList<Integer> list = new ArrayList<>();
            // Every position stored as true is reported, in the map's iteration order; rows
            // cleared to false are left out, so {0:false, 2:true, 3:true} gives [2, 3].
            Map<Integer, Boolean> map = ((MuliSelectAdapter) this.listView.getAdapter()).checkedStates;
            for (Integer num : map.keySet()) {
                int intValue = num.intValue();
                if (map.get(Integer.valueOf(intValue)).booleanValue()) {
                    list.add(Integer.valueOf(intValue));
                }
            }
            this.dialogController.callback.onResult(list);
        }
    }
}
