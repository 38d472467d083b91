package com.ralrolor.safelottery.jingcai;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrolor.safelottery.activity.BaseActivity;
import com.ralrolor.safelottery.bean.JCBDBean;
import com.ralrolor.safelottery.setttings.Settings;

import java.util.ArrayList;

/**
 * Order list of the match-betting screen: the matches picked there, handed over in
 * Settings.dataMap under "selectedBean", one result row each as the play's helper draws it.
 */
public class JCOrderListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String playMethod = getIntent().getStringExtra("playMethod");
		int selectNumber = getIntent().getIntExtra("selectNumber", 0);
		LinearLayout resultLayout = new LinearLayout(this);
		resultLayout.setOrientation(LinearLayout.VERTICAL);
		TextView summaryText = new TextView(this);
		summaryText.setText("第" + getIntent().getStringExtra("issue") + "期，已选" + selectNumber + "场");
		resultLayout.addView(summaryText);

		LayoutInflater inflater = LayoutInflater.from(this);
		JCAbstractClass helper;
		if ("04".equals(playMethod)) {
			helper = new JZQCBFCLass(null, inflater);
		} else if ("02".equals(playMethod)) {
			helper = new JZJQSCLass(null, inflater, null);
		} else {
			helper = new JZSPFCLass(null, inflater);
		}
		ArrayList selected = (ArrayList) Settings.dataMap.get("selectedBean");
		if (selected != null) {
			for (Object bean : selected) {
				helper.addResultItem((JCBDBean) bean, resultLayout);
			}
		}
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(resultLayout);
		setContentView(scrollView);
	}
}
