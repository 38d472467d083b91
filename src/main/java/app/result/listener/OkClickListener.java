package app.result.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenvetix.ocr.smartvision_bankCard.ShowResultActivity;

/**
 * The result screen's OK button: hands the card number and the details found back to the caller,
 * tells the scan screen to close (the broadcast it listens for) and closes.
 */
public class OkClickListener implements View.OnClickListener {
	private final ShowResultActivity activity;

	public OkClickListener(ShowResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.resultRenderer.result.length() == 0) {
			activity.resultRenderer.render(activity.resultInfo);
		}
		Intent data = new Intent();
		data.putExtra("cardNumber", activity.cardNumber);
		data.putExtra("data", activity.resultRenderer.result.toString());
		activity.setResult(Activity.RESULT_OK, data);
		activity.sendBroadcast(new Intent(activity.tag).setPackage(activity.getPackageName()));
		activity.finish();
	}
}
