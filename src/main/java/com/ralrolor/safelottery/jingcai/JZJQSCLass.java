package com.ralrolor.safelottery.jingcai;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrolor.safelottery.base.BaseLotteryActivity;
import com.ralrolor.safelottery.bean.JCBDBean;
import com.ralrolor.safelottery.custom_control.JCGradeShowDialog;

/**
 * Total-goals play: shows the match rows like the full-score play (same item and result
 * layouts) and hands option picking to the grade dialog with the goal counts.
 */
public class JZJQSCLass extends JCAbstractClass {
	BaseLotteryActivity activity;
	LayoutInflater inflater;
	JZBetActivity.SectionListAdapter adapter;
	private final JZQCBFCLass rows;

	public JZJQSCLass(BaseLotteryActivity activity, LayoutInflater inflater,
			JZBetActivity.SectionListAdapter adapter) {
		this.activity = activity;
		this.inflater = inflater;
		this.adapter = adapter;
		this.rows = new JZQCBFCLass(activity, inflater, adapter);
	}

	@Override
	public final void addResultItem(JCBDBean bean, LinearLayout resultLayout) {
		rows.addResultItem(bean, resultLayout);
	}

	public static String buildVsText(String homeTeam, String awayTeam) {
		return JZQCBFCLass.makeUpNewText(homeTeam, awayTeam);
	}

	public static void showAverageOdds(String text, TextView winText, TextView drawText,
			TextView loseText) {
		JZQCBFCLass.changeTextViewContents(text, winText, drawText, loseText);
	}

	public static void initSelectedBox(CheckBox checkBox, JCBDBean bean) {
		JZQCBFCLass.initializeCheckBox(checkBox, bean);
	}

	/**
	 * Clicking opens the grade dialog with the goal counts of this match. Confirm or cancel sets the
	 * checkbox from what the dialog left in the bean, and confirm keeps the selected-match count.
	 */
	static class GradeDialogClickListener implements View.OnClickListener {
		final JZJQSCLass owner;
		final JCBDBean bean;
		final CheckBox checkBox;

		GradeDialogClickListener(JZJQSCLass owner, JCBDBean bean, CheckBox checkBox) {
			this.owner = owner;
			this.bean = bean;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View view) {
			JCGradeShowDialog dialog = new JCGradeShowDialog(owner.activity, "200", "02", bean);
			dialog.clickListener = new JCGradeShowDialog.OnShowOnClickListener() {
				@Override
				public void onConfirm() {
					checkBox.setChecked(!bean.remark.equals(""));
					if (checkBox.isChecked()) {
						if (bean.count == 0) {
							JZBetActivity.selectedCount++;
							bean.count++;
						}
					} else if (bean.count > 0) {
						bean.count--;
						JZBetActivity.selectedCount--;
						bean.selected = false;
					}
					owner.activity.updateSelectedCount(JZBetActivity.selectedCount);
					owner.adapter.notifyDataSetChanged();
				}

				@Override
				public void onCancel() {
					checkBox.setChecked(!bean.remark.equals(""));
					owner.adapter.notifyDataSetChanged();
				}
			};
			dialog.show();
		}
	}
}
