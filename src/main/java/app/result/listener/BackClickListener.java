package app.result.listener;

import android.app.Activity;
import android.view.View;

import com.fenvetix.ocr.smartvision_bankCard.ShowResultActivity;

/** The result screen's back button: closes it without a result, back to the scan screen. */
public class BackClickListener implements View.OnClickListener {
	private final ShowResultActivity activity;

	public BackClickListener(ShowResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
