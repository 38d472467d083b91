package com.ralrolor.safelottery.jingcai;

import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrolor.safelottery.base.BaseLotteryActivity;
import com.ralrolor.safelottery.bean.JCBDBean;

/**
 * Total-goals play: shows the match rows like the full-score play (same item and result
 * layouts) and hands option picking to the grade dialog with the goal counts.
 */
public class JZJQSCLass extends JCAbstractClass {
	BaseLotteryActivity activity;
	LayoutInflater inflater;
	JZBetActivity$SectionListAdapter adapter;
	private final JZQCBFCLass rows;

	public JZJQSCLass(BaseLotteryActivity activity, LayoutInflater inflater,
			JZBetActivity$SectionListAdapter adapter) {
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
}
