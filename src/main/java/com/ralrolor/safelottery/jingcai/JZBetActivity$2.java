package com.ralrolor.safelottery.jingcai;

import com.ralrolor.safelottery.bean.JCBDIssueBean;
import com.ralrolor.safelottery.custom_control.NormalAlertDialog.OnButtonOnClickListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Confirm action of the clear dialog. It clears selections in both lists of every issue, collapsed
 * ones included, then resets the shared counter and the bottom display.
 */
class JZBetActivity$2 implements OnButtonOnClickListener {

	final JZBetActivity activity;

	JZBetActivity$2(JZBetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onButtonClick() {
		for (Iterator iterator = activity.issueList.iterator(); iterator
				.hasNext();) {
			JCBDIssueBean issueBean = (JCBDIssueBean) iterator.next();
			if (issueBean.matches.size() > 0) {
				JZBetActivity.clearSelections(((ArrayList) (issueBean.matches)));
			}
			if (issueBean.options.size() > 0) {
				JZBetActivity.clearSelections(((ArrayList) (issueBean.options)));
			}
		}

		activity.sectionAdapter.notifyDataSetChanged();
		JZBetActivity.selectedCount = 0;
		activity.updateSelectedCount(0);
	}

}
