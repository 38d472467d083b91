package com.fenvetix.android.statistics;

import android.content.Context;

import app.analytics.Analytics;

/** Page and click statistics of the older screens, sent through Analytics. */
public class StatisticsManager {
    public static final String VIEW_TYPE = "pageTrace";
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance(Context context) {
        Analytics.getInstance(context);
        return INSTANCE;
    }

    public void logEvent(String eventName, String id, String label, String user) {
        Analytics.getInstance().trackEvent(eventName, id, label, user);
    }

    public void onEvent(String eventName, String id, String label, String user) {
        logEvent(eventName, id, label, user);
    }
}
