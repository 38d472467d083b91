package com.fenvetix.foundation.analytics;

import com.crashlytics.android.answers.CustomEvent;

import app.analytics2.EventLogger;

/** Custom events for the crash and usage reporter; nothing is sent while disabled. */
public class AnswersTracker {
    private static final AnswersTracker INSTANCE = new AnswersTracker();
    public boolean enabled = true;

    public static AnswersTracker getInstance() {
        return INSTANCE;
    }

    public void logEvent(CustomEvent event) {
        if (enabled) {
            EventLogger.getInstance().logCustom2(event);
        }
    }
}
