package com.ralrolor.safelottery.jingcai;

import android.view.View;

import com.ralrolor.safelottery.R;

class JZBetActivity$MyClickListenre implements View.OnClickListener {

	final JZBetActivity activity;

	JZBetActivity$MyClickListenre(JZBetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// bindView sets this text to the title of the section at the top, so a tap toggles that
		// section.
		if (v.getId() == R.id.jc_header_section) {
			String sectionTitle = activity.sectionHeaderText.getText().toString();
			JZBetActivity.toggleSection(activity, sectionTitle, 0);
		}
	}

}
