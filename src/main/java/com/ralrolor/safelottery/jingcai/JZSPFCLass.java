/*
 * Shows and tracks win/draw/lose choices for matches. addResultItem builds a result row with the
 * match number and teams, " VS " coloured red. checkOptions labels three check boxes with the
 * parts of a '#'-separated text, then checks those whose codes appear in the selection list. The
 * three click listeners pass a code and option index to doCheckChanged. doCheckChanged updates the
 * bean's selections, bets and count, and the shared JZBetActivity.selectedCount. That shared total
 * counts matches with at least one option, not options.
 */
package com.ralrolor.safelottery.jingcai;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.base.BaseLotteryActivity;
import com.ralrolor.safelottery.bean.JCBDBean;

import java.util.ArrayList;

/**
 * 胜平负投注选项的显示与选中处理
 */
public class JZSPFCLass extends JCAbstractClass {
	/**
	 * doCheckChanged reports the shared total through this activity after every change.
	 */
	BaseLotteryActivity activity;
	LayoutInflater inflater;

	public JZSPFCLass(BaseLotteryActivity activity,
			LayoutInflater inflater) {
		this.activity = activity;
		this.inflater = inflater;
	}

	@Override
	public final void addResultItem(final JCBDBean t,
			LinearLayout bdrqResultLayout) {
		View bdrqResult = inflater.inflate(R.layout.zch_bdrq_result_item, null);
		TextView noText = (TextView) bdrqResult.findViewById(R.id.no_text);
		TextView oddsText = (TextView) bdrqResult.findViewById(R.id.team_text);
		TextView resultText = (TextView) bdrqResult
				.findViewById(R.id.touzhu_text);
		String s = t.matchNumber + "." + t.homeTeam.trim() + " VS " + t.guestTeam.trim();
		// The red span runs from this index for four characters, covering " VS ".
		int index = s.indexOf(" VS ");
		SpannableString styledText = new SpannableString(s);
		styledText.setSpan(new ForegroundColorSpan(Color.RED), index,
				index + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		noText.setText(styledText);

		oddsText.setText(t.description);
		resultText.setText(t.title);
		bdrqResultLayout.addView(bdrqResult);
	}

	/**
	 * Joins with single spaces, so ("a", "b", "c") gives "a b c".
	 */
	public static String makeUpNewText(String first, String second, String third) {
		return first + " " + second + " " + third;
	}

	// 选项 "3"、"1"、"0" 分别对应胜、平、负
	public static void checkOptions(String text,
			ArrayList<String> selectedOption, CheckBox smCheckBox,
			CheckBox bfCheckBox, CheckBox fdCheckBox) {
		String[] compByOne;
		try {
			compByOne = text.split("#");

			// Labels change only for exactly three parts. The boxes below are still cleared either
			// way.
			if (compByOne.length == 3) {
				smCheckBox.setText("胜  " + compByOne[0]);
				bfCheckBox.setText("平  " + compByOne[1]);
				fdCheckBox.setText("负   " + compByOne[2]);
			}
			// All three boxes are cleared first, so the check state comes only from
			// selectedOption. Duplicate codes are harmless, and codes other than "3", "1" and "0"
			// are ignored.
			smCheckBox.setChecked(false);
			bfCheckBox.setChecked(false);
			fdCheckBox.setChecked(false);
			for (String selectedOeLable : selectedOption) {
				if (selectedOeLable.equals("3")) {
					smCheckBox.setChecked(true);
				}
				if (selectedOeLable.equals("1")) {
					bfCheckBox.setChecked(true);
				}
				if (selectedOeLable.equals("0")) {
					fdCheckBox.setChecked(true);
				}
			}
		} catch (Exception ex) {

		}
	}

	// 将以 # 分隔的三段文字依次填入三个文本框
	public static void fullFillContent(String text, TextView noTextView,
			TextView dxfTextView, TextView oddsTextView) {
		String[] compByOne;
		try {
			compByOne = text.split("#");

			// As with checkOptions, anything but exactly three parts, such as "a#b#", which splits
			// into two, leaves the views as they were.
			if (compByOne.length == 3) {
				int textSize = compByOne.length;
				for (int addI = 0; addI < textSize; addI++) {
					if (addI == 0) {
						noTextView.setText(compByOne[0]);
					}
					if (addI == 1) {
						dxfTextView.setText(compByOne[1]);
					}
					if (addI == 2) {
						oddsTextView.setText(compByOne[2]);
					}

				}

			}
		} catch (Exception ex) {
		}
	}

	// 更新该场比赛的选中项，并同步已选场次数
	public final void doCheckChanged(JCBDBean matchJczqBean,
			String checkerLabel, boolean isChecked, int checkBoxId) {
		// isChecked is the box's new state. A count of 0 before adding means this is the match's
		// first option. For example, checking win then draw moves count from 0 to 1 and adds one
		// to selectedCount, then from 1 to 2 with no change. Unchecking both moves it from 2 to 1,
		// then to 0, which takes one off selectedCount and clears selected.
		if (isChecked) {
			if (matchJczqBean.count == 0) {
				JZBetActivity.selectedCount += 1;
			}
			matchJczqBean.selections.add(checkerLabel);
			// The bet stored is options[checkBoxId], or "" when that is null. checkBoxId must
			// index into options.
			matchJczqBean.bets.add(matchJczqBean.options[checkBoxId] != null ? matchJczqBean.options[checkBoxId]
					: "");
			matchJczqBean.count++;
		} else {
			matchJczqBean.selections.remove(checkerLabel);
			// Removes the same value that checking added, so selections and bets stay paired with
			// count.
			matchJczqBean.bets.remove(matchJczqBean.options[checkBoxId] != null ? matchJczqBean.options[checkBoxId]
					: "");
			matchJczqBean.count--;
			if (matchJczqBean.count == 0) {
				JZBetActivity.selectedCount -= 1;
				matchJczqBean.selected = false;
			}
		}
		activity.updateSelectedCount(JZBetActivity.selectedCount);

	}

	/**
	 * A CheckBox toggles before its click listener runs, so isChecked() here is already the new
	 * state.
	 */
	static class WinClickListener implements View.OnClickListener {
		private final JZSPFCLass owner;
		final JCBDBean matchJczqBean;
		final CheckBox checkBox;

		WinClickListener(JZSPFCLass owner, JCBDBean matchJczqBean, CheckBox checkBox) {
			this.owner = owner;
			this.matchJczqBean = matchJczqBean;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
			// Win uses code "3" and option index 0.
			this.owner.doCheckChanged(this.matchJczqBean, "3", this.checkBox.isChecked(), 0);

		}
	}

	static class DrawClickListener implements View.OnClickListener {

		private final JZSPFCLass owner;

		final CheckBox checkBox;
		final JCBDBean matchJczqBean;

		DrawClickListener(JZSPFCLass owner, JCBDBean matchJczqBean, CheckBox checkBox) {
			this.owner = owner;
			this.matchJczqBean = matchJczqBean;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
			// Draw uses code "1" and option index 1.
			this.owner.doCheckChanged(this.matchJczqBean, "1", this.checkBox.isChecked(), 1);

		}

	}

	static class LoseClickListener implements View.OnClickListener {
		private final JZSPFCLass owner;
		final JCBDBean matchJczqBean;
		final CheckBox checkBox;

		LoseClickListener(JZSPFCLass owner, JCBDBean matchJczqBean, CheckBox checkBox) {
			this.owner = owner;
			this.matchJczqBean = matchJczqBean;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
			// Lose uses code "0" and option index 2.
			this.owner.doCheckChanged(this.matchJczqBean, "0", this.checkBox.isChecked(), 2);

		}
	}
}
