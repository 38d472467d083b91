/*
 * Handles the two buttons of the scan result dialog shown over TwoDimenScanActivity. The left
 * button dismisses the dialog and resumes scanning. The right button opens url, in the in-app web
 * view when isValid is true or through the system VIEW intent otherwise; it resumes scanning only
 * if that intent cannot be started. The camera manager and decode handler are null-checked on each
 * resume, so restarting parts that are already gone is skipped.
 */
package app.scan.result;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.scan.twodimencode.TwoDimenScanActivity;
import com.fenvetix.android.activity.common.LKLWebViewActivity;

import app.analytics.Analytics;
import app.ui.dialog.AlertDialogFragment;
import app.ui.dialog.AlertDialogFragment.AlertConfig.AlertCallback;
import app.ui.dialog.AlertDialogFragment.AlertConfig.ButtonType;
import com.fenvetix.library.util.ToastUtil;

public class ScanDialogButtonHandler extends AlertCallback {

    public final TwoDimenScanActivity activity;
    public final boolean isValid;
    public final String url;

    public ScanDialogButtonHandler(TwoDimenScanActivity activity, boolean isValid, String url) {
        this.activity = activity;
        this.isValid = isValid;
        this.url = url;
    }

    @Override
    public void onButtonClick(ButtonType buttonType, final AlertDialogFragment fragment) {
        if (buttonType == ButtonType.LEFT_BUTTON) {
            fragment.dismiss();
            // The 500 ms delay lets the dismissal finish before the camera preview and decoding
            // restart.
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
        } else if (buttonType == ButtonType.RIGHT_BUTTON) {
            fragment.dismiss();
            if (isValid) {
                Intent i = new Intent(activity, LKLWebViewActivity.class);
                i.putExtra("url", url);
                activity.startActivity(i);
                Analytics.trackLabeledEvent("pageTrace", "Scan-7", "");
            } else {
                // Unlike the fragment's openLink, this handler logs a successful external open as
                // "Scan-6".
                try {
                    Intent i = new Intent();
                    i.setAction("android.intent.action.VIEW");
                    Uri uri2 = Uri.parse(url);
                    i.setData(uri2);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    activity.startActivity(i);
                    Analytics.trackLabeledEvent("pageTrace", "Scan-6", "");
                } catch (Exception e) {
                    activity.getActivity();
                    ToastUtil.show(R.string.scan_invalid_website);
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
    }
}
