package app.liveness.ui;

import androidx.fragment.app.FragmentActivity;

/**
 * Shows the liveness screens' alerts as an AlertDialogFragment. An empty button text leaves that
 * button out, so a single button closes the alert before the listener hears of the click.
 */
public class DialogHelper {
    private static DialogHelper instance;

    public static synchronized DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    public AlertDialogFragment showAlert(FragmentActivity activity, String title, String message, String middleText,
                                         String rightText, AlertDialogFragment.AlertParams.ButtonListener listener) {
        AlertDialogFragment dialog = new AlertDialogFragment(activity.getSupportFragmentManager());
        dialog.params = new AlertDialogFragment.AlertParams(title, message);
        dialog.params.listener = listener;
        AlertDialogFragment.iconRes = 0;
        AlertDialogFragment.buttonTexts[0] = "";
        AlertDialogFragment.buttonTexts[1] = middleText;
        AlertDialogFragment.buttonTexts[2] = rightText;
        dialog.showDialog();
        return dialog;
    }
}
