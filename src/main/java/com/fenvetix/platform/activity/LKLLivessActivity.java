/*
 * Subclass of LivenessActivity that sends each tracePage event to Analytics, tagged with the
 * current user's id.
 */
package com.fenvetix.platform.activity;

import android.util.Log;

import com.fenvetix.lkllivess.LivenessActivity;
import com.fenvetix.platform.common.ApplicationEx;
import app.analytics.Analytics;

public class LKLLivessActivity extends LivenessActivity {
    /**
     * count is not used; the third argument passed to trackEvent is always empty.
     */
    @Override public final void tracePage(String eventName, String id, int count) {
        Log.e(LKLLivessActivity.class.getSimpleName(), "onEvent------");

        Analytics.getInstance(this).trackEvent(eventName, id, "", ApplicationEx.getInstance().appManager.currentUser.userId);
    }
}
