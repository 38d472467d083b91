package com.ralrolor.safelottery.jingcai;

import android.view.View;
import android.widget.CheckBox;

import com.ralrolor.safelottery.bean.JCBDBean;

/**
 * Loss option: label "0", odds index 2. isChecked already holds the new state because the checkbox
 * toggles before onClick runs.
 */
class JZSPFCLass$3 implements View.OnClickListener {
	private final JZSPFCLass owner;
	final JCBDBean matchJczqBean;
	final CheckBox checkBox;

	JZSPFCLass$3(JZSPFCLass owner, JCBDBean matchJczqBean, CheckBox checkBox) {
		this.owner = owner;
		this.matchJczqBean = matchJczqBean;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View arg0) {
		this.owner.doCheckChanged(this.matchJczqBean, "0", this.checkBox.isChecked(), 2);

	}
}
