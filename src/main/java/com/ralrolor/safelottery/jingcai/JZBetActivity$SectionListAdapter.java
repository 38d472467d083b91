package com.ralrolor.safelottery.jingcai;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.bean.JCBDBean;
import com.ralrolor.safelottery.bean.JCBDIssueBean;
import com.ralrolor.safelottery.custom_control.AmazingAdapter;
import com.fenvetix.library.util.LogUtil;
import com.ralrolor.safelottery.util.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Shows sectionData as one flat list, with positions running through each section's beans in
 * order. With sections of 3 and 2 beans, getCount is 5 and position 4 is the second bean of
 * section 1.
 */
class JZBetActivity$SectionListAdapter extends AmazingAdapter {

	final JZBetActivity activity;

	@Override
	public Object getItem(int position) {
		return getBean(position);
	}

	@Override
	public Object[] getSections() {
		return getSectionTitles();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < activity.sectionData.size(); i++)
			count += ((ArrayList) ((Pair) activity.sectionData.get(i)).second)
					.size();

		return count;
	}

	/**
	 * Returns null for a position below zero or past the last bean.
	 */
	private JCBDBean getBean(int position) {
		JCBDBean result = null;
		int count = 0;
		for (int i = 0; i < activity.sectionData.size(); i++) {
			if (position >= count
					&& position < count
							+ ((ArrayList) ((Pair) activity.sectionData.get(i)).second)
									.size()) {
				result = (JCBDBean) ((ArrayList) ((Pair) activity.sectionData
						.get(i)).second).get(position - count);
				break;
			}
			count += ((ArrayList) ((Pair) activity.sectionData.get(i)).second)
					.size();
		}

		return result;
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}

	@Override
	public final void bindSectionView(View v, int position,
			boolean isSectionHeader) {
		LinearLayout layout3 = (LinearLayout) v
				.findViewById(R.id.section_parent_layout);
		// Header rows show the title and an expanded mark; other rows hide the header part.
		if (isSectionHeader) {
			layout3.setVisibility(View.VISIBLE);
			final String sectionTitle = getSectionTitles()[getSectionForPosition(position)];
			TextView textView = (TextView) v.findViewById(R.id.header_section);
			CheckBox cb = (CheckBox) v.findViewById(R.id.section_expend_cb);
			textView.setText(getSectionTitles()[getSectionForPosition(position)]);
			boolean flag = false;
			for (Iterator iterator = activity.issueList.iterator(); iterator.hasNext();) {
				JCBDIssueBean issueBean = (JCBDIssueBean) iterator.next();
				if (issueBean.displayTime.equals(sectionTitle)
						&& issueBean.issueNumber == 1) {
					flag = true;
					break;
				}
			}

			// Checked only in state 1 (expanded). The box is made non-clickable so the tap reaches
			// the layout listener, which does the toggling.
			cb.setChecked(flag);
			cb.setClickable(false);

			layout3.setOnClickListener(new JZBetActivity$SectionListAdapter$1(this, sectionTitle, position));

		} else {
			layout3.setVisibility(View.GONE);
		}
	}

	@Override
	public final void bindView(View v, int position) {
		final String sectionTitle = getSectionTitles()[getSectionForPosition(position)];
		StringBuilder builder = new StringBuilder();
		builder.append("position:").append(position).append("--")
				.append(sectionTitle);
		LogUtil.log();
		TextView textView = (TextView) v.findViewById(R.id.header_section);
		CheckBox cb = (CheckBox) v.findViewById(R.id.section_expend_cb);
		textView.setText(sectionTitle);
		boolean flag = false;
		for (Iterator iterator = activity.issueList.iterator(); iterator.hasNext();) {
			JCBDIssueBean issueBean = (JCBDIssueBean) iterator.next();
			if (issueBean.displayTime.equals(sectionTitle)
					&& issueBean.issueNumber == 1) {
				flag = true;
				break;
			}
		}

		cb.setChecked(flag);
		// Keeps the pinned header text on the section at the top. Its click listener reads this
		// text to know which section to toggle.
		activity.sectionHeaderText.setText(sectionTitle);
	}

	@Override
	public final View getContentView(int position, View convertView) {
		String.valueOf(convertView);
		LogUtil.log();

		// Each bind clears the row and inflates a fresh item, so a recycled view never shows the
		// previous match.
		final JCBDBean currentBean = (JCBDBean) getBean(position);
		View currentConvertView = null;
		if (convertView == null) {
			currentConvertView = activity.layoutInflater.inflate(
					R.layout.zch_jingcai_section_layout, null);
		} else {
			currentConvertView = convertView;
		}

		LinearLayout parentLayout = (LinearLayout) currentConvertView
				.findViewById(R.id.parent_layout);
		// Blank placeholder beans from refreshSectionList have no time and are hidden, leaving
		// only their section header.
		if (TextUtils.isEmpty(currentBean.matchNumber)) {
			parentLayout.setVisibility(View.GONE);
		} else {
			parentLayout.setVisibility(View.VISIBLE);
			parentLayout.removeAllViews();

			if (activity.playMethod.equals("01"))// 让球胜平负
			{
				// Each helper is created on first use and then reused for every row of that play
				// method.
				if (activity.spfItemHelper == null) {
					activity.spfItemHelper = new JZSPFCLass(
							activity, activity.layoutInflater);
				}
				JZSPFCLass spfHelper = activity.spfItemHelper;
				View itemView = spfHelper.inflater.inflate(R.layout.zch_bd_rangqiu_item, null);
				parentLayout.addView(itemView);
				ImageView leagueImage = (ImageView) itemView.findViewById(R.id.league_img);
				TextView endTimeText = (TextView) itemView.findViewById(R.id.end_time);
				TextView vsText = (TextView) itemView.findViewById(R.id.item_vs);
				TextView leagueNameText = (TextView) itemView.findViewById(R.id.league_name);
				CheckBox winBox = (CheckBox) itemView.findViewById(R.id.item_sps);
				CheckBox drawBox = (CheckBox) itemView.findViewById(R.id.item_spp);
				CheckBox loseBox = (CheckBox) itemView.findViewById(R.id.item_spf);
				TextView avgWinText = (TextView) itemView.findViewById(R.id.item_as);
				TextView avgDrawText = (TextView) itemView.findViewById(R.id.item_ap);
				TextView avgLoseText = (TextView) itemView.findViewById(R.id.item_af);
				activity.imageLoader.displayImage(currentBean.getFullUrl(), leagueImage);
				endTimeText.setText(TimeUtils.formatMonthDayTimeFromString(currentBean.endTime) + "截止");
				vsText.setText(JZSPFCLass.makeUpNewText(currentBean.homeTeam, currentBean.handicap, currentBean.guestTeam));
				leagueNameText.setText(currentBean.league);
				JZSPFCLass.checkOptions(currentBean.optionString, currentBean.selections, winBox, drawBox, loseBox);
				JZSPFCLass.fullFillContent(currentBean.spValue, avgWinText, avgDrawText, avgLoseText);
				winBox.setOnClickListener(new JZSPFCLass.WinClickListener(spfHelper, currentBean, winBox));
				drawBox.setOnClickListener(new JZSPFCLass.DrawClickListener(spfHelper, currentBean, drawBox));
				loseBox.setOnClickListener(new JZSPFCLass.LoseClickListener(spfHelper, currentBean, loseBox));
			} else if (activity.playMethod.equals("04"))// 全场比分
			{
				if (activity.qcbfItemHelper == null) {
					activity.qcbfItemHelper = new JZQCBFCLass(
							activity, activity.layoutInflater,
							activity.sectionAdapter);
				}
				JZQCBFCLass qcbfHelper = activity.qcbfItemHelper;
				View itemView = qcbfHelper.inflater.inflate(R.layout.zch_bd_qcbf_item, null);
				parentLayout.addView(itemView);
				ImageView leagueImage = (ImageView) itemView.findViewById(R.id.league_img);
				TextView endTimeText = (TextView) itemView.findViewById(R.id.end_time);
				TextView vsText = (TextView) itemView.findViewById(R.id.item_vs);
				TextView leagueNameText = (TextView) itemView.findViewById(R.id.league_name);
				CheckBox selectedBox = (CheckBox) itemView.findViewById(R.id.item_selected);
				TextView avgWinText = (TextView) itemView.findViewById(R.id.item_as);
				TextView avgDrawText = (TextView) itemView.findViewById(R.id.item_ap);
				TextView avgLoseText = (TextView) itemView.findViewById(R.id.item_af);
				activity.imageLoader.displayImage(currentBean.getFullUrl(), leagueImage);
				endTimeText.setText(TimeUtils.formatMonthDayTimeFromString(currentBean.endTime) + "截止");
				vsText.setText(JZQCBFCLass.makeUpNewText(currentBean.homeTeam, currentBean.guestTeam));
				leagueNameText.setText(currentBean.league);
				JZQCBFCLass.changeTextViewContents(currentBean.spValue, avgWinText, avgDrawText, avgLoseText);
				JZQCBFCLass.initializeCheckBox(selectedBox, currentBean);
				selectedBox.setOnClickListener(new JZQCBFCLass.GradeDialogClickListener(qcbfHelper, currentBean, selectedBox));
			} else if (activity.playMethod.equals("02")) {
				if (activity.jqscItemHelper == null) {
					activity.jqscItemHelper = new JZJQSCLass(
							activity, activity.layoutInflater,
							activity.sectionAdapter);
				}
				JZJQSCLass jqscHelper = activity.jqscItemHelper;
				// Uses the same item layout as the full-score play.
				View itemView = jqscHelper.inflater.inflate(R.layout.zch_bd_qcbf_item, null);
				parentLayout.addView(itemView);
				ImageView leagueImage = (ImageView) itemView.findViewById(R.id.league_img);
				TextView endTimeText = (TextView) itemView.findViewById(R.id.end_time);
				TextView vsText = (TextView) itemView.findViewById(R.id.item_vs);
				TextView leagueNameText = (TextView) itemView.findViewById(R.id.league_name);
				CheckBox selectedBox = (CheckBox) itemView.findViewById(R.id.item_selected);
				TextView avgWinText = (TextView) itemView.findViewById(R.id.item_as);
				TextView avgDrawText = (TextView) itemView.findViewById(R.id.item_ap);
				TextView avgLoseText = (TextView) itemView.findViewById(R.id.item_af);
				activity.imageLoader.displayImage(currentBean.getFullUrl(), leagueImage);
				endTimeText.setText(TimeUtils.formatMonthDayTimeFromString(currentBean.endTime) + "截止");
				vsText.setText(JZJQSCLass.buildVsText(currentBean.homeTeam, currentBean.guestTeam));
				leagueNameText.setText(currentBean.league);
				JZJQSCLass.showAverageOdds(currentBean.spValue, avgWinText, avgDrawText, avgLoseText);
				JZJQSCLass.initSelectedBox(selectedBox, currentBean);
				selectedBox.setOnClickListener(new JZJQSCLass.GradeDialogClickListener(jqscHelper, currentBean, selectedBox));
			}
		}

		return currentConvertView;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped to the first or last one. With no sections the loop
		// does not run and 0 is returned.
		if (section < 0) {
			section = 0;
		}

		if (section >= activity.sectionData.size()) {
			section = activity.sectionData.size() - 1;
		}

		int c = 0;
		for (int i = 0; i < activity.sectionData.size(); i++) {
			if (section == i) {
				return c;
			}
			c += ((ArrayList) ((Pair) activity.sectionData.get(i)).second)
					.size();
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns -1 for a position outside every section.
		int c = 0;
		for (int i = 0; i < activity.sectionData.size(); i++) {
			if (position >= c
					&& position < c
							+ ((ArrayList) ((Pair) activity.sectionData.get(i)).second)
									.size()) {
				return i;
			}
			c += ((ArrayList) ((Pair) activity.sectionData.get(i)).second)
					.size();
		}
		return -1;
	}

	/**
	 * Titles are in section order, so the index from getSectionForPosition picks the matching
	 * title.
	 */
	private String[] getSectionTitles() {
		String[] result = new String[activity.sectionData.size()];
		for (int i = 0; i < activity.sectionData.size(); i++)
			result[i] = (String) ((Pair) activity.sectionData.get(i)).first;

		return result;
	}

	JZBetActivity$SectionListAdapter(JZBetActivity activity) {
		super();
		this.activity = activity;
	}
}
