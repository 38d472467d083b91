package app.card.scan.camera.widget;

import android.view.View;

import com.fenvetix.ocr.bankcard.camera.ScanCameraActivity;

/** The scan screen's shutter button: takes a picture of the card with the screen's camera. */
public class CaptureClickListener implements View.OnClickListener {
	private final ScanCameraActivity activity;

	public CaptureClickListener(ScanCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.camera != null) {
			activity.takePicture(activity.camera);
		}
	}
}
