package com.ralrolor.safelottery.setttings;

import android.content.Context;

import app.analytics.Analytics;

/**
 * Page-view counting of the lottery screens: each visited page or pressed entry is sent as an
 * event, named by its code, to the app's analytics.
 */
public class LklUserPvHelper {

	public static void recordPv(Context context, String pvCode) {
		if (Analytics.context == null) {
			Analytics.context = context.getApplicationContext();
		}
		Analytics.trackEvent(pvCode, null);
	}
}
