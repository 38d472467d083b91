package com.ralrolor.safelottery.jingcai;

import android.view.View;
import android.widget.CheckBox;

import com.ralrolor.safelottery.bean.JCBDBean;
import com.ralrolor.safelottery.custom_control.JCGradeShowDialog;

/**
 * Clicking opens the grade dialog for this match. The dialog's confirm or cancel callback sets the
 * final checkbox state.
 */
class JZQCBFCLass$1 implements View.OnClickListener {
	final JZQCBFCLass owner;
	final CheckBox checkBox;
	final JCBDBean bean;

	JZQCBFCLass$1(JZQCBFCLass owner, JCBDBean bean, CheckBox checkBox) {
		this.owner = owner;
		this.bean = bean;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View arg0) {
		JCGradeShowDialog dialog = new JCGradeShowDialog(
				this.owner.activity, "200", "04",
				this.bean);
		dialog.clickListener = new JZQCBFCLass$1$1(this);
		dialog.show();
	}
}
