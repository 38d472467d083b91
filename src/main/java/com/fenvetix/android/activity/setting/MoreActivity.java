/*
 * More-settings screen with five rows: about us, check update, feedback, beginner guide and self
 * service. onCreateContent sets the layout and title, then registers this activity as click
 * listener on each row. onViewClick maps the clicked row's id to an activity launch or, for check
 * update, to a call into the shared upgrade checker.
 */
package com.fenvetix.android.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.AppBaseActivity;
import com.fenvetix.android.activity.setting.more.AboutUsActivity;
import com.fenvetix.android.activity.setting.more.FeedbackActivity;
import com.fenvetix.android.activity.setting.more.SelfServiceActivity;
import com.fenvetix.platform.activity.protocal.ProtocalType;
import com.fenvetix.android.activity.protocal.ProtocalActivity;
import app.bundle.upgrade.UpgradeChecker;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.android.statistics.StatisticsManager;
import com.fenvetix.koalaui.component.SingleLineTextView;

public class MoreActivity extends AppBaseActivity implements
		View.OnClickListener {
	private SingleLineTextView beginnerGuideView;
	private SingleLineTextView aboutUsView;
	private SingleLineTextView checkUpdateView;
	private SingleLineTextView feedbackView;
	private SingleLineTextView selfServiceView;




	@Override
	public final void onCreateContent(Bundle savedInstanceState) {

		setContentView(R.layout.activity_setting_more);
		setTitle(R.string.more);

		beginnerGuideView = (SingleLineTextView) findViewById(R.id.id_beginnerguide);
		aboutUsView = (SingleLineTextView) findViewById(R.id.id_aboutus);
		checkUpdateView = (SingleLineTextView) findViewById(R.id.id_checkupdate);
		feedbackView = (SingleLineTextView) findViewById(R.id.id_feedback);
		selfServiceView = (SingleLineTextView) findViewById(R.id.id_selfservice);



		aboutUsView.setOnClickListener(this);
		checkUpdateView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		beginnerGuideView.setOnClickListener(this);
		selfServiceView.setOnClickListener(this);




	}

	@Override
	public final void onViewClick(View v) {
		super.onViewClick(v);
		// Built before the switch but used only by the beginner guide case, which adds its title
		// and protocol key.
		Intent intent = new Intent(this.context, ProtocalActivity.class);
		switch (v.getId()) {
		case R.id.id_aboutus:
			Intent intentmall = new Intent(this, AboutUsActivity.class);
			startActivity(intentmall);
			break;
		case R.id.id_checkupdate:
			// Starts no activity; the check is handed to the shared UpgradeChecker instance with
			// true and a null callback.
			UpgradeChecker.getInstance().checkUpgrade(true, null);
			break;
		case R.id.id_feedback:
			Intent intentContactUs = new Intent(this, FeedbackActivity.class);
			this.startActivity(intentContactUs);
			break;

		case R.id.id_beginnerguide:
			StatisticsManager.getInstance(this);
			// Records a pageTrace event tagged with the session user's mobile before opening the
			// guide, so a logged-in session user must exist here.
			StatisticsManager.getInstance(this).onEvent("pageTrace", "Scan-26", "", ApplicationEx.getInstance().session.user.mobile);
			intent.putExtra("key_web_title", getString(R.string.beginnerguide));
			// The guide is the ProtocalActivity page chosen by the SERVICE_XSZN key, titled with
			// the localized guide string.
			intent.putExtra("protocalKey", ProtocalType.SERVICE_XSZN);
			this.startActivity(intent);
			break;
		case R.id.id_selfservice:
			Intent intentComeSoon = new Intent(this, SelfServiceActivity.class);
			startActivity(intentComeSoon);
			break;
		default:
			break;
		}
	}


}
