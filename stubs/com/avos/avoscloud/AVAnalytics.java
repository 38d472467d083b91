// Stand-in for the LeanCloud SDK's AVAnalytics: no statistics server here; events and page times go
// to the device log, and the custom info map is kept for the app to fill.
package com.avos.avoscloud;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AVAnalytics {
    private static final String TAG = "AVAnalytics";
    private static final Map<String, String> customInfo = new ConcurrentHashMap<>();
    private static String appChannel;
    private static long sessionContinueMillis;

    public static void start(Context context) {
    }

    public static void enableCrashReport(Context context, boolean enable) {
    }

    public static void setAppChannel(String channel) {
        appChannel = channel;
    }

    public static void setSessionContinueMillis(long millis) {
        sessionContinueMillis = millis;
    }

    public static void trackAppOpened(Intent intent) {
        Log.i(TAG, "app opened, channel " + appChannel);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onFragmentStart(String pageName) {
        Log.i(TAG, "page start " + pageName);
    }

    public static void onFragmentEnd(String pageName) {
        Log.i(TAG, "page end " + pageName);
    }

    public static void onEvent(Context context, String eventName, Map<String, String> attributes) {
        Log.i(TAG, eventName + " " + attributes);
    }

    public static Map<String, String> getCustomInfo() {
        return customInfo;
    }
}
