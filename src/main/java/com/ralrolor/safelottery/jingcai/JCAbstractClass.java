package com.ralrolor.safelottery.jingcai;

import android.widget.LinearLayout;

import com.ralrolor.safelottery.bean.JCBDBean;

/**
 * Base of the per-play helpers of the match-betting screens: each adds the row that shows one
 * selected match and its picks to the result list.
 */
public abstract class JCAbstractClass {

	public abstract void addResultItem(JCBDBean bean, LinearLayout resultLayout);
}
