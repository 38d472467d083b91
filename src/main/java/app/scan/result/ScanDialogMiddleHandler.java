/*
 * Dialog callback whose middle button dismisses the dialog and, after 500 ms, restarts the camera
 * preview and scanning on TwoDimenScanActivity. Each step runs only if its camera manager or
 * handler still exists.
 */
package app.scan.result;

import android.os.Handler;

import com.fenvetix.android.activity.business.scan.twodimencode.TwoDimenScanActivity;

import app.ui.dialog.AlertDialogFragment;
import app.ui.dialog.AlertDialogFragment.AlertConfig.AlertCallback;
import app.ui.dialog.AlertDialogFragment.AlertConfig.ButtonType;

public class ScanDialogMiddleHandler extends AlertCallback {

    public final TwoDimenScanActivity activity;

    public ScanDialogMiddleHandler(TwoDimenScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(ButtonType buttonType, final AlertDialogFragment fragment) {
        // Clicks on other buttons are ignored and leave the dialog open.
        if (buttonType == ButtonType.MIDDLE_BUTTON) {
            fragment.dismiss();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity.getCameraManager() != null) {
                        activity.getCameraManager().startPreview();
                    }
                    if (activity.getHandler() != null) {
                        activity.getHandler().restartScan();
                    }
                }
            }, 500);
        }
    }
}
