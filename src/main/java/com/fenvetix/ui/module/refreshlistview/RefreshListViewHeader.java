package com.fenvetix.ui.module.refreshlistview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.ui.R;
import com.fenvetix.ui.common.Dimension;

/**
 * Pull-to-refresh header of a list: container grows with the pull (setVisibleHeight) and holds
 * the content (hint and last-refresh time, ids xlistview_header_content/xlistview_header_time),
 * whose hint follows the state: 0 pull, 1 release, 2 refreshing.
 */
public class RefreshListViewHeader extends LinearLayout {
	public LinearLayout container;
	private TextView hintView;
	private int state = -1;

	public RefreshListViewHeader(Context context) {
		super(context);
		container = new LinearLayout(context);
		container.setGravity(Gravity.BOTTOM);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		RelativeLayout content = new RelativeLayout(context);
		content.setId(R.id.xlistview_header_content);
		container.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, Dimension.dpToPx(60f, context)));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		hintView = new TextView(context);
		texts.addView(hintView);
		TextView timeView = new TextView(context);
		timeView.setId(R.id.xlistview_header_time);
		texts.addView(timeView);
		RelativeLayout.LayoutParams centered = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		centered.addRule(RelativeLayout.CENTER_IN_PARENT);
		content.addView(texts, centered);
		setState(0);
	}

	public void setVisibleHeight(int height) {
		LayoutParams params = (LayoutParams) container.getLayoutParams();
		params.height = Math.max(height, 0);
		container.setLayoutParams(params);
	}

	public void setState(int state) {
		if (state == this.state)
			return;
		this.state = state;
		hintView.setText(state == 2 ? R.string.refresh_header_loading
				: state == 1 ? R.string.refresh_header_ready : R.string.refresh_header_normal);
	}
}
