package app.bundle.dialog;

import androidx.fragment.app.FragmentActivity;

import app.ui.dialog.ProgressDialogFragment;

/**
 * The progress dialog shown while a request runs: a ProgressDialogFragment of the activity with the
 * given message.
 */
public class LoadingDialog {
    public final ProgressDialogFragment fragment;

    public LoadingDialog(FragmentActivity activity, String message) {
        fragment = new ProgressDialogFragment(activity.getSupportFragmentManager());
        fragment.message = message;
    }
}
