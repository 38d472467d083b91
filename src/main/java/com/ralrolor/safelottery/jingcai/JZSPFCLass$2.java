package com.ralrolor.safelottery.jingcai;

import android.view.View;
import android.widget.CheckBox;

import com.ralrolor.safelottery.bean.JCBDBean;

/**
 * Draw option: label "1", odds index 1. isChecked already holds the new state because the checkbox
 * toggles before onClick runs.
 */
class JZSPFCLass$2 implements View.OnClickListener {

	private final JZSPFCLass owner;

	final CheckBox checkBox;
	final JCBDBean matchJczqBean;

	JZSPFCLass$2(JZSPFCLass owner, JCBDBean matchJczqBean, CheckBox checkBox) {
		this.owner = owner;
		this.matchJczqBean = matchJczqBean;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View arg0) {
		this.owner.doCheckChanged(this.matchJczqBean, "1", this.checkBox.isChecked(), 1);

	}

}
