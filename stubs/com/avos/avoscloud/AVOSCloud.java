// Stand-in for the LeanCloud SDK's AVOSCloud: the push and analytics service can't be had here;
// this keeps the application context and the settings the app gives it.
package com.avos.avoscloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AVOSCloud {
    public enum SERVER_TYPE { API, STATS, PUSH, RTM, ENGINE }

    static Context applicationContext;
    static boolean debugLogEnabled;
    static final Map<Object, String> servers = new HashMap<>();

    public static void initialize(Context context, String applicationId, String clientKey) {
        applicationContext = context.getApplicationContext();
    }

    public static void useAVCloudCN() {
    }

    public static void setDebugLogEnabled(boolean enabled) {
        debugLogEnabled = enabled;
    }

    public static void setServer(SERVER_TYPE type, String host) {
        servers.put(type, host);
    }

    public static void setModuleServers(AVOSServices service, String host) {
        servers.put(service, host);
    }
}
