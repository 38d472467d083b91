/*
 * Adds a pull-to-refresh header to a ListView, storing the header content height as the pull
 * threshold after the first layout. Dragging down at the top of the list grows the header. On
 * release, a header taller than the threshold starts a refresh and notifies refreshListener.
 * resetHeader then animates the header height with a Scroller whose steps computeScroll applies.
 * While refreshing is true, dispatchTouchEvent consumes every touch, and nothing in this class
 * sets it back to false.
 */
package com.fenvetix.android.activity.business.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.ui.module.refreshlistview.RefreshListViewHeader;

/**
 * 可折叠的头部的拓展ListView
 */
public class GroupListView extends ListView {
	private Scroller scroller;
	private RefreshListViewHeader header;
	/**
	 * -1 means no gesture is being tracked, and onTouchEvent then seeds it from the current event.
	 */
	private float lastY = -1; // save event y
	private int scrollState;
	private boolean pullEnabled = true;
	public boolean refreshing = false;
	public TextView headerTimeView;
	public OnGroupListViewPullToRefreshListener refreshListener;
	int headerHeight;
	RelativeLayout headerContent;

	public GroupListView(Context context) {
		super(context);
		initView(context);
	}

	public GroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public GroupListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.scroller = new Scroller(getContext(), new DecelerateInterpolator());
		this.header = new RefreshListViewHeader(context);
		this.headerContent = (RelativeLayout) this.header
				.findViewById(R.id.xlistview_header_content);
		this.headerTimeView = ((TextView) this.header
				.findViewById(R.id.xlistview_header_time));
		addHeaderView(this.header);
		this.header.getViewTreeObserver().addOnGlobalLayoutListener(
				new HeaderLayoutListener(this));
	}

	/**
	 * Collapses to 0, or while refreshing back to headerHeight when pulled taller. Refreshing at
	 * height 300 with headerHeight 200 scrolls from 300 to 200 over 400 ms, and a refreshing
	 * header at or below headerHeight is left alone.
	 */
	public final void resetHeader() {
		int i = this.header.container.getHeight();
		if ((i != 0) && ((!this.refreshing) || (i > this.headerHeight))) {
			int j = 0;
			if ((this.refreshing) && (i > this.headerHeight))
				j = this.headerHeight;
			this.scrollState = 0;
			this.scroller.startScroll(0, i, 0, j - i, 400);
		}
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		return (this.refreshing) || (super.dispatchTouchEvent(event));
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (this.lastY == -1) {
			this.lastY = event.getRawY();
		}

		switch (event.getAction()) {
		// Every other action, including up and cancel, falls to the default branch.
		case MotionEvent.ACTION_DOWN:
			this.lastY = event.getRawY();

			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getRawY() - this.lastY;
			this.lastY = event.getRawY();
			// Only pulls at the top of the list change the header, and an upward move is ignored
			// once the header is collapsed.
			int i = getFirstVisiblePosition();
			if ((i != 0)
					|| ((this.header.container.getHeight() <= 0) && (deltaY <= 0.0F)))
				break;
			// Dividing by 1.8 makes the header grow slower than the finger: a 36 px move adds 20
			// px.
			float scaledDelta = deltaY / 1.8F;
			this.header.setVisibleHeight((int) scaledDelta
					+ this.header.container.getHeight());
			if ((this.pullEnabled) && (!this.refreshing)) {
				if (this.header.container.getHeight() > this.headerHeight) {
					this.header.setState(1);
				} else {
					this.header.setState(0);
				}
			}

			// Keeps the list pinned at the top row while the header grows.
			setSelection(0);

			break;
		default:
			this.lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// Until the first layout headerHeight is 0, so any visible header height here
				// starts a refresh.
				if ((this.pullEnabled)
						&& (this.header.container.getHeight() > this.headerHeight)) {
					this.refreshing = true;
					this.header.setState(2);
					if (this.refreshListener != null) {
						this.refreshListener.onRefresh();
					}
				}
				resetHeader();
			}
		}
		return super.onTouchEvent(event);
	}

	public void computeScroll() {
		// Applies the scroller's current height each frame while an animation started by
		// resetHeader is running.
		if ((this.scroller.computeScrollOffset()) && (this.scrollState == 0)) {
			this.header.setVisibleHeight(this.scroller.getCurrY());
		}
		super.computeScroll();
	}

	static class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
	{
		final GroupListView listView;

		HeaderLayoutListener(GroupListView groupListView)
		{
			this.listView = groupListView;
		}

		/**
		 * Stores the header content height as the pull threshold, then unregisters itself from the
		 * list's observer.
		 */
		public void onGlobalLayout()
		{
			this.listView.headerHeight = this.listView.headerContent.getHeight();
			this.listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}

	public abstract interface OnGroupListViewPullToRefreshListener
	{
		public abstract void onRefresh();
	}
}
