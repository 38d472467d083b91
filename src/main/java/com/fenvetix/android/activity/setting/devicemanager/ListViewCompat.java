/*
 * A ListView that forwards touch events to the swipeable row under the finger. On ACTION_DOWN it
 * maps the touch point to an adapter position and takes that entry's slideView as activeSlide.
 * Every event of the gesture, including that down, is then passed to activeSlide.handleTouch
 * before normal list handling.
 */
package com.fenvetix.android.activity.setting.devicemanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewCompat extends ListView {

	public SlideView activeSlide;

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int position = pointToPosition(x, y);
            if (position != INVALID_POSITION) {
                // Assumes every adapter item is a DeviceInfo2; the view used is whatever SlideView
                // getView last stored for that entry.
                com.fenvetix.android.activity.setting.devicemanager.DeviceManagerActivity.DeviceInfo2 device = (com.fenvetix.android.activity.setting.devicemanager.DeviceManagerActivity.DeviceInfo2) getItemAtPosition(position);
                activeSlide = device.slideView;
			}
		}

		// A down outside any row leaves activeSlide unchanged, so the previously touched row keeps
		// receiving events.
		if (activeSlide != null) {
			activeSlide.handleTouch(event);
		}
		return super.onTouchEvent(event);
	}
}
