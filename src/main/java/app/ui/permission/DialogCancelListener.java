/*
 * Turns a dialog cancel into a click on the wrapped listener with which set to 0, so both paths
 * run one handler.
 */
package app.ui.permission;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {


    public final DialogInterface.OnClickListener listener;

    public DialogCancelListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A null listener makes cancel do nothing.
        if (listener != null) {
            listener.onClick(dialog, 0);
        }
    }
}
