package com.fenvetix.android.activity.business.homepage;

public abstract interface GroupListView$OnGroupListViewPullToRefreshListener
{
	/**
	 * Called on release past the header height, after refreshing has been set to true.
	 */
	public abstract void onRefresh();
}
