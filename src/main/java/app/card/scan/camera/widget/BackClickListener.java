package app.card.scan.camera.widget;

import android.view.KeyEvent;
import android.view.View;

import com.fenvetix.ocr.bankcard.camera.ScanCameraActivity;

/** The scan screen's back button: closes the screen as the back key does (the camera is released there). */
public class BackClickListener implements View.OnClickListener {
	private final ScanCameraActivity activity;

	public BackClickListener(ScanCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
