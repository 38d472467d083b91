package com.ralrolor.safelottery.jingcai;

import android.view.View;

/**
 * Keeps the title and flat position captured at bind time. toggleSection subtracts one before
 * scrolling.
 */
class JZBetActivity$SectionListAdapter$1 implements View.OnClickListener {

	final JZBetActivity$SectionListAdapter adapter;
	final String sectionTitle;
	final int position;

	JZBetActivity$SectionListAdapter$1(JZBetActivity$SectionListAdapter adapter,
			String sectionTitle, int position) {
		this.adapter = adapter;
		this.sectionTitle = sectionTitle;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		JZBetActivity.toggleSection(adapter.activity, sectionTitle, position);
	}

}
