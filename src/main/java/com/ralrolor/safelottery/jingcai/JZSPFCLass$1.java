package com.ralrolor.safelottery.jingcai;

import android.view.View;
import android.widget.CheckBox;

import com.ralrolor.safelottery.bean.JCBDBean;

/**
 * Win option: label "3", odds index 0. isChecked already holds the new state because the checkbox
 * toggles before onClick runs.
 */
class JZSPFCLass$1 implements View.OnClickListener {
	private final JZSPFCLass owner;
	final JCBDBean matchJczqBean;
	final CheckBox checkBox;

	JZSPFCLass$1(JZSPFCLass owner, JCBDBean matchJczqBean, CheckBox checkBox) {
		this.owner = owner;
		this.matchJczqBean = matchJczqBean;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View arg0) {
		this.owner.doCheckChanged(this.matchJczqBean, "3", this.checkBox.isChecked(), 0);

	}
}
