/*
 * Forwards liveness tracing events to Analytics with an empty third label, logging each call;
 * length is ignored.
 */
package com.fenvetix.android.activity;

import android.util.Log;

import com.fenvetix.lkllivess.LivenessActivity;

import app.analytics.Analytics;

public class LKLLivessActivity extends LivenessActivity {
    @Override
    public void tracePage(String event, String event1,int length) {
        Log.e(LKLLivessActivity.class.getSimpleName(),"onEvent------");
        Analytics.trackLabeledEvent(event, event1,"");
    }
}
