/*
 * Dialog callback for CaptureActivity whose right button closes the dialog and resumes the camera
 * preview and scanning at once, with no delay.
 */
package app.scan.result;

import com.fenvetix.android.activity.business.scan.twodimencode.CaptureActivity;

import app.ui.dialog.AlertDialogFragment;
import app.ui.dialog.AlertDialogFragment.AlertConfig.AlertCallback;
import app.ui.dialog.AlertDialogFragment.AlertConfig.ButtonType;

public class ScanDialogRightHandler extends AlertCallback {

    public final CaptureActivity captureActivity;

    public ScanDialogRightHandler(CaptureActivity captureActivity) {
        this.captureActivity = captureActivity;
    }

    @Override
    public void onButtonClick(ButtonType buttonType, AlertDialogFragment fragment) {
        // Clicks on other buttons do nothing.
        if (buttonType == ButtonType.RIGHT_BUTTON) {
            // Any exception from closeDialog is swallowed, so the scanner is still restarted even
            // if closing fails.
            try {
                fragment.closeDialog(false, false);
            } catch (Exception e) {
            }
            if (captureActivity.getCameraManager() != null) {
                captureActivity.getCameraManager().startPreview();
            }
            if (captureActivity.getHandler() != null) {
                captureActivity.getHandler().restartScan();
            }
        }
    }
}
