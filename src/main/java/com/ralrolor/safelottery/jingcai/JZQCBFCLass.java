/*
 * Builds rows in a match-result list and drives one match's selection through a grade dialog.
 * addResultItem inflates a row with the match number and teams, " VS " coloured red, and the
 * bean's description and title. GradeDialogClickListener opens JCGradeShowDialog for one bean. On
 * confirm or cancel, GradeDialogResultListener sets the check box from whether bean.remark is
 * empty. Confirm also keeps bean.count and the shared JZBetActivity.selectedCount in step, then
 * refreshes the activity's count and the adapter.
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
import com.ralrolor.safelottery.custom_control.JCGradeShowDialog;

public class JZQCBFCLass extends JCAbstractClass {
	BaseLotteryActivity activity;
	LayoutInflater inflater;
	/**
	 * Only the three-argument constructor sets this. The dialog result listener calls
	 * notifyDataSetChanged on it, so listeners need an owner built that way.
	 */
	JZBetActivity.SectionListAdapter adapter;

	public JZQCBFCLass(BaseLotteryActivity activity,
			LayoutInflater inflater, JZBetActivity.SectionListAdapter adapter) {
		this.activity = activity;
		this.inflater = inflater;
		this.adapter = adapter;
	}

	public JZQCBFCLass(BaseLotteryActivity activity,
			LayoutInflater inflater) {
		this.activity = activity;
		this.inflater = inflater;
	}

	@Override
	public final void addResultItem(final JCBDBean t,
			LinearLayout linearLayout) {
		View innerView = inflater.inflate(R.layout.zch_bdrq_result_item, null);
		TextView noText = (TextView) innerView.findViewById(R.id.no_text);
		TextView oddsText = (TextView) innerView.findViewById(R.id.team_text);
		TextView resultText = (TextView) innerView
				.findViewById(R.id.touzhu_text);
		String s = t.matchNumber + "." + t.homeTeam.trim()
				+ " VS " + t.guestTeam.trim();
		// The span covers exactly the four characters " VS ". For "001.A VS B", index is 5, so
		// characters 5 to 9 are red.
		int index = s.indexOf(" VS ");
		SpannableString styledText = new SpannableString(s);
		styledText.setSpan(new ForegroundColorSpan(Color.RED), index,
				index + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		noText.setText(styledText);

		oddsText.setText(t.description);
		resultText.setText(t.title);
		linearLayout.addView(innerView);
	}

	public static String makeUpNewText(String $title, String textView2Show) {
		return $title + "vs " + textView2Show;
	}

	public static void initializeCheckBox(final CheckBox checkBox,
			final JCBDBean matchJczqBean) {
		// An empty remark means nothing is chosen, so the box shows a prompt and is unchecked.
		// Otherwise the remark becomes the label. remark must not be null.
		if (matchJczqBean.remark.equals("")) {
			checkBox.setText("请点击选择投注选项");
			checkBox.setChecked(false);
		} else {
			checkBox.setText(matchJczqBean.remark);
			checkBox.setChecked(true);
		}
	}

	// 更改选项栏中内容
	public static void changeTextViewContents(String text, TextView noTextView, TextView dxfTextView, TextView oddsTextView) {
		String[] compByOne;
		try {
			compByOne = text.split("#");

			// The views change only when there are exactly three parts. split drops trailing empty
			// strings, so "a#b#" yields two parts and leaves all views as they were. An exception,
			// such as one from null text, is swallowed the same way.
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

	static class GradeDialogClickListener implements View.OnClickListener {
		final JZQCBFCLass owner;
		final CheckBox checkBox;
		final JCBDBean bean;

		GradeDialogClickListener(JZQCBFCLass owner, JCBDBean bean, CheckBox checkBox) {
			this.owner = owner;
			this.bean = bean;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
			// Once the dialog closes, the result listener reads bean.remark to decide the check
			// state.
			JCGradeShowDialog dialog = new JCGradeShowDialog(
					this.owner.activity, "200", "04",
					this.bean);
			dialog.clickListener = new GradeDialogResultListener(this);
			dialog.show();
		}

		static class GradeDialogResultListener implements
				JCGradeShowDialog.OnShowOnClickListener {
			private final GradeDialogClickListener outer;

			GradeDialogResultListener(GradeDialogClickListener outer) {
				this.outer = outer;
			}

			@Override
			public final void onConfirm() {
				// The check state follows the remark, not what the box showed before the dialog.
				if (this.outer.bean.remark.equals("")) {
					this.outer.checkBox.setChecked(false);
				} else {
					this.outer.checkBox.setChecked(true);
				}
				JZQCBFCLass owner = this.outer.owner;
				JCBDBean bean = this.outer.bean;
				if (this.outer.checkBox.isChecked()) {
					// Here count works as a 0/1 flag. Confirming again on a match that is already
					// counted does not raise selectedCount a second time.
					if (bean.count==0){
						JZBetActivity.selectedCount++;
						bean.count++;
					}
				} else {
					// Only a counted match is taken back out. This keeps selectedCount from
					// dropping when an uncounted match is confirmed empty.
					if (bean.count > 0) {
						bean.count--;
						JZBetActivity.selectedCount--;
						bean.selected = false;
					}
				}
				// The activity gets the new total before the list is redrawn.
				owner.activity.updateSelectedCount(JZBetActivity.selectedCount);
				this.outer.owner.adapter.notifyDataSetChanged();
			}

			@Override
			public final void onCancel() {
				// Cancel only re-syncs the box with the remark. The counts are left as they were.
				if (this.outer.bean.remark.equals("")) {
					this.outer.checkBox.setChecked(false);
				} else {
					this.outer.checkBox.setChecked(true);
				}
				this.outer.owner.adapter.notifyDataSetChanged();
			}
		}
	}
}
