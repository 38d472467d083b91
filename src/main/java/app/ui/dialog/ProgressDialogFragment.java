/*
 * Shows a frameless, non-cancelable progress dialog with a spinner and an optional message,
 * inflated once and cached in rootView. Key presses on the dialog go to keyListener when it also
 * implements MtsRequestCallback. Dismissal is forwarded to dismissListener after the base
 * handling.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.net.MtsRequestCallback;

import com.fenvetix.android.R;

public class ProgressDialogFragment extends BaseDialogFragment {
    public View rootView;
    public TextView messageView;
    /**
     * A marker type with no methods; it receives keys only when the object is also an
     * MtsRequestCallback.
     */
    public KeyEventListener keyListener;
    /**
     * Read only on first inflation, so it must be set before the dialog is shown.
     */
    public String message;
    public DialogInterface.OnDismissListener dismissListener;

    public ProgressDialogFragment() {
    }

    public ProgressDialogFragment(FragmentManager activity) {
        super(activity);
        // Style 2 is STYLE_NO_FRAME, replacing the no-title style set by the super constructor.
        this.setStyle(2, 0);
        // No dialog exists yet, so this only sets the fragment flag; the back key and outside
        // touches then do not cancel.
        this.applyCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The keyListener is told only when it is also an MtsRequestCallback.
                KeyEventListener listener = ProgressDialogFragment.this.keyListener;
                if (listener instanceof MtsRequestCallback) {
                    ((MtsRequestCallback) listener).onKey(keyCode, event);
                }

                // Returning false leaves the key unconsumed, so the dialog's default key handling
                // still runs.
                return false;
            }
        });

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.ui_progress_dialog_layout, container, false);
            try {
                // On API 23 (M) and later the spinner uses ui_frame_loading_6_0; any exception is
                // dropped, keeping the layout's own drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without a context this returns at once, so messageView stays null and the
                    // message is not set on this inflation.
                    if (this.getContext() == null) {
                        return this.rootView;
                    }

                    ProgressBar progressBar =
                            (ProgressBar) this.rootView.findViewById(R.id.progress_dialog_layout_progressBar);
                    Drawable drawable =
                            ContextCompat.getDrawable(this.getContext(), R.drawable.ui_frame_loading_6_0);
                    progressBar.setIndeterminateDrawable(drawable);
                }
            } catch (Exception e) {
                ;
            }

            this.messageView = (TextView) this.rootView.findViewById(R.id.progress_dialog_layout_message);
            if (!this.isEmptyText(this.message)) {
                this.messageView.setText(this.message);
            }

            return this.rootView;
        } else {
            // Reuses the cached view after detaching it from its old parent; the message is not
            // re-applied.
            if (this.rootView.getParent() != null) {
                ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
            }
            return this.rootView;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super.onDismiss finishes the dismissal, and the dismissListener is then always
        // notified.
        super.onDismiss(dialog);

        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }

    }

    public interface KeyEventListener {
    }

}
