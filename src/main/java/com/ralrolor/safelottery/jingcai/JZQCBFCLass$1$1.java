package com.ralrolor.safelottery.jingcai;

import com.ralrolor.safelottery.bean.JCBDBean;
import com.ralrolor.safelottery.custom_control.JCGradeShowDialog;

/**
 * Both confirm and cancel set the checkbox from the bean's remark, so its state always matches
 * what the dialog left in the bean.
 */
class JZQCBFCLass$1$1 implements
		JCGradeShowDialog.OnShowOnClickListener {
	private final JZQCBFCLass$1 outer;

	JZQCBFCLass$1$1(JZQCBFCLass$1 outer) {
		this.outer = outer;
	}

	@Override
	public final void onConfirm() {
		if (this.outer.bean.remark.equals("")) {
			this.outer.checkBox.setChecked(false);
		} else {
			this.outer.checkBox.setChecked(true);
		}
		JZQCBFCLass owner = this.outer.owner;
		JCBDBean bean = this.outer.bean;
		if (this.outer.checkBox.isChecked()) {
			// Here bean.count works as a 0/1 flag, so repeated confirms change selectedCount at
			// most once per match.
			if (bean.count==0){
				JZBetActivity.selectedCount++;
				bean.count++;
			}
		} else {
			if (bean.count > 0) {
				bean.count--;
				JZBetActivity.selectedCount--;
				bean.selected = false;
			}
		}
		owner.activity.updateSelectedCount(JZBetActivity.selectedCount);
		this.outer.owner.adapter.notifyDataSetChanged();
	}

	@Override
	public final void onCancel() {
		if (this.outer.bean.remark.equals("")) {
			this.outer.checkBox.setChecked(false);
		} else {
			this.outer.checkBox.setChecked(true);
		}
		this.outer.owner.adapter.notifyDataSetChanged();
	}
}
