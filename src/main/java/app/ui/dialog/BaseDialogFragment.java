/*
 * Base for dialog fragments: it keeps the FragmentManager given at construction and adds itself
 * through it with a commit that tolerates saved state. It also keeps cancel settings until the
 * dialog object exists, storing a cancel listener set at any time and re-applying it in onResume,
 * when getDialog() is non-null.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class BaseDialogFragment extends DialogFragment {
    public FragmentManager activity;
    public boolean canceledOnTouchOutside = true;
    public DialogInterface.OnCancelListener cancelListener;

    public BaseDialogFragment() {
    }

    /**
     * True for null, the empty string and the literal text "null".
     */
    public boolean isEmptyText(String str) {
        return str == null || str.equals("") || str.equals("null");
    }

    /**
     * The fragment flag takes effect when the dialog is created; the dialog's own setter covers
     * one that already exists.
     */
    public void applyCancelable(boolean cancelable) {
        this.setCancelable(cancelable);
        if (this.getDialog() != null) {
            this.getDialog().setCancelable(cancelable);
        }

    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
            ;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the stored listener, because a call made before the dialog existed could only
        // store it.
        this.setCancelListener(this.cancelListener);
    }

    public BaseDialogFragment(FragmentManager activity) {
        this.activity = activity;
        // Style 1 is STYLE_NO_TITLE, and theme 0 lets DialogFragment pick its default theme.
        this.setStyle(1, 0);
    }

    public BaseDialogFragment(FragmentManager activity, int dialogFragmentStyle, int dialogTheme) {
        this.activity = activity;
        this.setStyle(dialogFragmentStyle, dialogTheme);
    }

    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        if (this.getDialog() != null) {
            this.getDialog().setOnCancelListener(cancelListener);
        }

        this.cancelListener = cancelListener;
    }

    public void showDialog() {
        try {
            // Adds this fragment with an empty tag; commitAllowingStateLoss lets the commit run
            // after state is saved, and any exception is dropped, so the caller never sees an
            // error.
            FragmentTransaction transaction = this.activity.beginTransaction();
            transaction.add(this, "");
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Closes the dialog; with allowStateLoss it may run after the activity saved its state.
     */
    public void closeDialog(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}
