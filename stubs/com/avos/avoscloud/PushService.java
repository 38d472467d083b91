// Stand-in for the LeanCloud SDK's PushService: keeps the activity a push would open; no push
// server is reached here.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushService {
    static Class<? extends Activity> defaultPushCallback;
    static final Map<String, Class<? extends Activity>> channels = new HashMap<>();

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> activityClass) {
        defaultPushCallback = activityClass;
    }

    public static void subscribe(Context context, String channel, Class<? extends Activity> activityClass) {
        channels.put(channel, activityClass);
    }
}
