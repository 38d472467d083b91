/*
 * Sets the bottom margin of the viewfinder's bottom bar so the bar sits vertically centred in the
 * space below the scan frame, and marks the help as shown. For example, displayHeight 1920, frame
 * bottom 1200 and bar height 320 give a margin of (1920 - 1200 - 320) / 2 = 200 px.
 */
package app.scan.result;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.scan.twodimencode.CaptureActivity;

public class ViewfinderLayoutAdjuster implements Runnable {
    public final CaptureActivity captureActivity;

    public ViewfinderLayoutAdjuster(CaptureActivity captureActivity) {
        this.captureActivity = captureActivity;
    }

    @Override
    public void run() {
        captureActivity.helpShown = true;

        // Before layout, getHeight() returns 0, so this must run after the bar has been measured.
        // A bar taller than the free space gives a negative margin.
        final LinearLayout linearLayout = (LinearLayout) captureActivity.findViewById(R.id.viewfinder_bottom_linear);
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        int padding = (captureActivity.displayHeight - (captureActivity.viewfinderView.getFrameBottom()) - linearLayout.getHeight()) / 2;
        relativeLayoutParams.setMargins(0, 0, 0, padding);
        linearLayout.setLayoutParams(relativeLayoutParams);
    }
}
