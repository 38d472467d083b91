package com.ralrolor.safelottery.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TabHost;

class MainTabActivity$MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
	final MainTabActivity mainActivity ;
	MainTabActivity$MyGestureDetector(MainTabActivity activity){
		mainActivity = activity ;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		TabHost host = mainActivity.getTabHost();
		mainActivity.currentTab = host.getCurrentTab();
		try {
			if (Math.abs(e1.getY() - e2.getY()) > 160) {
				return false;
			}
			if (e1.getX() - e2.getX() > 160 && Math.abs(velocityX) > 200) {
				// Fling left
				mainActivity.currentTab = ((mainActivity.currentTab == MainTabActivity.maxTabIndex) ? 0 : mainActivity.currentTab + 1);
				host.setCurrentTab(mainActivity.currentTab);
			} else if (e2.getX() - e1.getX() > 160 && Math.abs(velocityX) > 200) {
				// Fling right
				mainActivity.currentTab = ((mainActivity.currentTab == 0) ? MainTabActivity.maxTabIndex : mainActivity.currentTab - 1);
				host.setCurrentTab(mainActivity.currentTab);
			}
		} catch (Exception e) {
		}

		return false;
	}
}
