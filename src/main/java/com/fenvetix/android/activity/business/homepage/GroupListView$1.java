package com.fenvetix.android.activity.business.homepage;

import android.view.ViewTreeObserver;

class GroupListView$1 implements ViewTreeObserver.OnGlobalLayoutListener
{
	final GroupListView listView;

	GroupListView$1(GroupListView groupListView)
	{
		this.listView = groupListView;
	}

	public void onGlobalLayout()
	{
		// Measured once after the first layout. Until then headerHeight is 0.
		this.listView.headerHeight = this.listView.headerContent.getHeight();
		this.listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
