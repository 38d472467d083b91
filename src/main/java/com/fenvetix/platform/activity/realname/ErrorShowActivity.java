/*
 * Shows the page for a failed real-name check, with the failure title and two clickable views
 * whose clicks all arrive in onViewClick. The add-new-card view reopens RealnameActivity and
 * closes this page, while the confirm button only closes it.
 */
package com.fenvetix.platform.activity.realname;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenvetix.koalaui.component.SingleLineTextView;
import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.StringIds;
import com.fenvetix.platform.ViewIds;
import com.fenvetix.platform.activity.BaseActivity;

public class ErrorShowActivity extends BaseActivity {
	
	
	private SingleLineTextView addNewCardView;

	@Override
	public final boolean requiresLogin() {
		// This page opens without a signed-in user.
		return false;
	}
	
	@Override
	public final void onCreateContent(Bundle savedInstanceState) {
		setContentView(LayoutIds.activity_setting_realname_show_error);

		toolbar.setTitle(StringIds.realname_fail);
		updateActionBar();
		
		addNewCardView = (SingleLineTextView) findViewById(ViewIds.id_add_new_card);
		// The activity itself is the listener, so the click is handled in onViewClick.
		addNewCardView.setOnClickListener(this);
		
		Button bt = (Button) findViewById(ViewIds.id_common_guide_button);
		bt.setText(StringIds.plat_confirm);
		bt.setOnClickListener(this);
	}
	
	@Override
	public void onViewClick(View v) {
		super.onViewClick(v);
		
		if (v.getId() == ViewIds.id_add_new_card) {
			startActivity(new Intent(ErrorShowActivity.this, RealnameActivity.class));
			// Finishing after the start keeps this error page off the task, so going back from the
			// new flow does not return here.
			finish();
		}
		
		if (v.getId() == ViewIds.id_common_guide_button) {
			finish();
		}
		
	}

}
