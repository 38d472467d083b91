/*
 * Dialog button listener that cancels the dialog whichever button is pressed.
 */
package app.common;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int any) {
        dialog.cancel();
    }
}
