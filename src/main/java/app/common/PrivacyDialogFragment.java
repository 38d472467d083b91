/*
 * Shows a non-cancelable dialog built from a layout whose left button closes it, but only once a
 * DismissListener has been set. Back key, outside touches and cancel are all blocked, so that
 * button is the only way to close it. showDialog adds the fragment in a transaction that allows
 * state loss and swallows any exception. onDestroy clears the listener.
 */
package app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvetix.android.R;

/**
 * 隐私设置的提示框
 *
 */
public class PrivacyDialogFragment extends DialogFragment implements View.OnClickListener {

    public View cancelButton;
    public DismissListener listener;

    /**
     * Returning true for KEYCODE_BACK consumes it so the back key cannot close the dialog; all
     * other keys pass through.
     */
    public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        }
    };

    public PrivacyDialogFragment() {
        super();
        // Style 1 matches DialogFragment.STYLE_NO_TITLE, combined with the dialog_normal theme.
        setStyle(1, R.style.dialog_normal);
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // With no listener set the click is ignored and the dialog stays open.
        if (listener == null) {
            return;
        }

        this.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener reference once the fragment is destroyed.
        listener = null;
    }

    public void showDialog(FragmentManager FM) {
        try {
            FragmentTransaction ft = FM.beginTransaction();
            // Added with an empty tag; any exception is swallowed, leaving the dialog unshown with
            // no signal to the caller.
            ft.add(this, "");
            ft.commitAllowingStateLoss();
        } catch (Exception ignored) {
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.lkl_privacy_dialog2, null);

        // Non-cancelable is set on both the builder and the created dialog, together with the
        // outside-touch and key settings below.
        builder.setCancelable(false);
        cancelButton = view.findViewById(R.id.alert_dialog_left_button);
        // The fragment itself handles the click, which is where the listener check happens.
        cancelButton.setOnClickListener(this);

        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(this.keyListener);
        // Transparent window background so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    /**
     * Has no methods; onClick only checks whether one has been set.
     */
    public interface DismissListener {
    }
}
