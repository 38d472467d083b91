package com.fenvetix.foundation.analytics;

import android.content.Context;

import com.crashlytics.android.answers.CustomEvent;

import app.analytics.Analytics;
import app.analytics2.EventLogger;

/** Sends custom events to the crash and usage reporter, and page-trace events to Analytics. */
public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();
    public boolean enabled = true;

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public static EventTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(CustomEvent event) {
        if (enabled) {
            EventLogger.getInstance().logCustom2(event);
        }
    }

    public void logCustom(CustomEvent event) {
        logEvent(event);
    }

    public void track(CustomEvent event) {
        logEvent(event);
    }

    public void trackEvent(String eventName, String id, String label, String user) {
        track(eventName, id, label, user);
    }

    public void track(String eventName, String id, String label, String user) {
        Analytics.getInstance().trackEvent(eventName, id, label, user);
    }
}
