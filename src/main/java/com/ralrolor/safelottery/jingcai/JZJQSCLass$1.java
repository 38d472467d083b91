package com.ralrolor.safelottery.jingcai;

import android.view.View;
import android.widget.CheckBox;

import com.ralrolor.safelottery.bean.JCBDBean;
import com.ralrolor.safelottery.custom_control.JCGradeShowDialog;

/**
 * Clicking opens the grade dialog with the goal counts of this match. Confirm or cancel sets the
 * checkbox from what the dialog left in the bean, and confirm keeps the selected-match count.
 */
class JZJQSCLass$1 implements View.OnClickListener {
	final JZJQSCLass owner;
	final JCBDBean bean;
	final CheckBox checkBox;

	JZJQSCLass$1(JZJQSCLass owner, JCBDBean bean, CheckBox checkBox) {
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
