// Stand-in for the LeanCloud SDK's AVMixPushManager (vendor push channels): none can be had here.
package com.avos.avoscloud;

import android.app.Activity;
import android.app.Application;

public class AVMixPushManager {
    public static void registerXiaomiPush(Application application, String appId, String appKey, String profile) {
    }

    public static void registerHMSPush(Application application, String profile) {
    }

    public static void connectHMS(Activity activity) {
    }

    public static void registerFlymePush(Application application, String appId, String appKey, String profile) {
    }

    public static void registerVIVOPush(Application application, String profile) {
    }

    /** Answers false: the vendor channel isn't there. */
    public static void turnOnVIVOPush(AVCallback<Boolean> callback) {
        callback.internalDone0(Boolean.FALSE, null);
    }
}
