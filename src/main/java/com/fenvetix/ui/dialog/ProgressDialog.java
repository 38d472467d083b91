/*
 * Frameless, non-cancelable progress dialog showing one message. The message may be set before or
 * after the view exists: setMessage stores it and onCreateView copies it in when not blank. Key
 * events pass through ForwardingKeyListener to an optional keyListener, and dismissal reaches an
 * optional dismissListener after the fragment's own handling.
 */
package com.fenvetix.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvetix.ui.R;

public class ProgressDialog extends BaseDialog {

    private TextView messageView;

    private String message;

    public ProgressDialog(){

    }

    public ProgressDialog(FragmentManager fm) {
        super(fm);
        // Replaces the no-title style that BaseDialog(fm) has just set with STYLE_NO_FRAME.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        // Back and taps outside don't cancel it; it closes only when dismissed.
        this.setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Key events are routed through ForwardingKeyListener.
        dialog.setOnKeyListener(new ForwardingKeyListener(this));

        return dialog;
    }


    private View contentView;

    /**
     * Read at every key event, so it can be set or changed while the dialog is showing.
     */
    public OnDialogKeyListener keyListener;

    public DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reused across view rebuilds: only the first call inflates, later ones detach the same
        // view from its old parent and return it.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.ui_progress_dialog_layout, container, false);

            this.messageView = ((TextView) this.contentView
                    .findViewById(R.id.progress_dialog_layout_message));

            // A blank message leaves the layout's own text.
            if (!isBlank(this.message)) {
                this.messageView.setText(this.message);
            }

        } else {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }


        return contentView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment's dismiss handling runs first, then the caller's listener.
        super.onDismiss(dialog);
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }
    }

    public final void setMessage(String text) {
        this.message = text;
        if (this.messageView != null) {
            // A blank message is stored but leaves the shown text unchanged.
            if (!isBlank(this.message)) {
                this.messageView.setText(this.message);
            }
        }
    }

    /**
     * Hands the dialog's key events to its keyListener; the key is left unconsumed.
     */
    static final class ForwardingKeyListener implements DialogInterface.OnKeyListener {
        final ProgressDialog dialog;

        ForwardingKeyListener(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
            OnDialogKeyListener listener = dialog.keyListener;
            if (listener != null) {
                listener.onKey(keyCode, event);
            }
            // Back still gets default handling, but setCancelable(false) keeps it from cancelling
            // the dialog.
            return false;
        }
    }

    /**
     * Told of the keys pressed while a ProgressDialog shows.
     */
    public interface OnDialogKeyListener {
        void onKey(int keyCode, KeyEvent event);
    }
}
