package com.fenvetix.ui.dialog;

import android.view.KeyEvent;

/**
 * Told of the keys pressed while a ProgressDialog shows.
 */
public interface ProgressDialog$OnDialogKeyListener {
    void onKey(int keyCode, KeyEvent event);
}
