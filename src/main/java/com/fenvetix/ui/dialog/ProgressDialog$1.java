package com.fenvetix.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Hands the dialog's key events to its keyListener; the key is left unconsumed.
 */
final class ProgressDialog$1 implements DialogInterface.OnKeyListener {
    final ProgressDialog dialog;

    ProgressDialog$1(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
        ProgressDialog$OnDialogKeyListener listener = dialog.keyListener;
        if (listener != null) {
            listener.onKey(keyCode, event);
        }
        return false;
    }
}
