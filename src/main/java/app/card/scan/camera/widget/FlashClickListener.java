package app.card.scan.camera.widget;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;

import com.fenvetix.ocr.bankcard.camera.ScanCameraActivity;

/** The scan screen's flash button: turns the camera's torch on, or off when it is on. */
public class FlashClickListener implements View.OnClickListener {
	private final ScanCameraActivity activity;

	public FlashClickListener(ScanCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Camera camera = activity.camera;
		if (camera == null || !activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			return;
		}
		try {
			Camera.Parameters params = camera.getParameters();
			boolean on = Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode());
			params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(params);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
