package app.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import b.l.a.n;

public class BaseDialogFragment extends b.l.a.b_2 {
    public b.l.a.g_2 activity;
    public boolean canceledOnTouchOutside = true;
    public DialogInterface.OnCancelListener cancelListener;

    public BaseDialogFragment() {
    }

    /**
     * The literal string "null" also counts as empty, as produced by String.valueOf on a null
     * reference.
     */
    public boolean isEmptyText(String str) {
        return str == null || str.equals("") || str.equals("null");
    }

    /**
     * Stores the flag and, if h is already set, applies it there as well.
     */
    public void applyCancelable(boolean cancelable) {
        this.e = cancelable;
        if (this.h != null) {
            this.h.setCancelable(cancelable);
        }

    }

    /**
     * This is only stored; nothing in this class applies it.
     */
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
        // Reapplied here because h may not have existed when setCancelListener was called.
        this.setCancelListener(this.cancelListener);
    }

    public BaseDialogFragment(b.l.a.g_2 activity) {
        this.activity = activity;
        this.a(1, 0);
    }

    public BaseDialogFragment(b.l.a.g_2 activity, int dialogFragmentStyle, int dialogTheme) {
        this.activity = activity;
        this.a(dialogFragmentStyle, dialogTheme);
    }

    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        if (this.h != null) {
            this.h.setOnCancelListener(cancelListener);
        }

        this.cancelListener = cancelListener;
    }

    /**
     * Any exception from the transaction is swallowed, so a failed show is silent.
     */
    public void showDialog() {
        try {
            n transaction = this.activity.a();
            transaction.a(0, this, "", 1);
            transaction.b();
        } catch (Exception e) {
            ;
        }

    }
}
