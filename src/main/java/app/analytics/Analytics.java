/*
 * Sends named analytics events through AVAnalytics and holds the state they share: a lazily
 * created singleton, the application context, a per-launch instance id with a running sequence
 * number stamped on each event, global properties merged into events, and a remote config cached
 * in the "lklanalytics" preferences. All the event entry points, static and instance, end in
 * sendEvent, which adds "seq", fills in missing global properties and reports the event.
 * Analytics.context must be set through getInstance(Context), init or setContext before the first
 * plain getInstance, because creating the singleton reads preferences through it. A server
 * response handed to applyConfigResponse replaces and stores the remote config and may repoint the
 * stats server; resolveHost reads the host back.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class Analytics {

    public enum TrackMode {
        All,
        Control,
        Statement,
    }

    public static String sessionTag;
    public static Analytics _instance;

    // Application context used for preferences and event reporting
    public static Context context;

    public String appKey;
    public static TrackMode mode;
    /**
     * When set, ViewTracker replaces each occurrence of this value in the controller name with
     * "/ver/" before building and hashing the element path.
     */
    public String channel;

    /**
     * Next number handed out by nextSequenceId; starts at 1 in each process and rises by one per
     * event.
     */
    public static int sequence = 1;
    /**
     * Day stamp plus launch count from initInstanceId; it prefixes every sequence id.
     */
    public static String instanceId;

    /**
     * Added to each event only under keys the event does not already carry; stays null until
     * setSource creates it.
     */
    public static Map<String, String> globalProperties;

    public static void trackEvent(String eventName, Map<String, String> attributes) {
        getInstance().sendEvent(eventName, attributes);
    }

    /**
     * Last accepted remote config: loaded from preferences when the singleton is created and
     * replaced by applyConfigResponse; null when nothing usable is stored.
     */
    public static JSONObject remoteConfig;

    /**
     * Creating the singleton calls loadConfig and initInstanceId, which both dereference
     * Analytics.context, so the context must already be set. Being synchronized, concurrent first
     * callers create only one instance and consume only one launch count.
     */
    public static synchronized Analytics getInstance() {
        if (_instance == null) {
            _instance = new Analytics();
            mode = TrackMode.All;

            _instance.loadConfig();
            _instance.initInstanceId();
        }
        return _instance;
    }

    /**
     * Synchronized so two events never receive the same number. Example: with instanceId ending in
     * count 0007 and sequence at 42, the id is instanceId followed by "00000042" and sequence
     * becomes 43.
     */
    public synchronized static String nextSequenceId() {
        int cur = sequence++;
        return String.format("%s%08d", instanceId, cur);
    }

    /**
     * Builds the id from today's yyyyMMdd and a launch counter kept in preferences; each singleton
     * creation consumes one count, so ids from different launches differ in the last four digits.
     */
    public final void initInstanceId() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dayStr = sdf.format(date);

        String key = "instanceCount";
        // The default of 1 makes the first launch count 1; the stored value is always one ahead of
        // the count just used.
        int n = Analytics.context.getSharedPreferences("lklanalytics", Context.MODE_PRIVATE)
                .getInt(key, 1);

        SharedPreferences.Editor editor = Analytics.context.getSharedPreferences("lklanalytics", Context.MODE_PRIVATE).edit();
        editor.putInt(key, n + 1);
        // commit writes synchronously, so the incremented counter is on disk before any event
        // carries this instance id.
        editor.commit();
        instanceId = String.format("%s%04d", dayStr, n);
        System.out.print(instanceId);
    }

    public final void loadConfig() {

        SharedPreferences sharedPref = Analytics.context.getSharedPreferences("lklanalytics", Context.MODE_PRIVATE);

        String configStr = sharedPref.getString("config", "");
        try {
            // On first run the stored value is the empty string, which JSONObject rejects, so the
            // catch below sets remoteConfig to null.
            JSONObject configObj = new JSONObject(configStr);
            if (configObj.length() > 0) {
                remoteConfig = configObj;
            } else {
                remoteConfig = null;
            }
        } catch (Exception e) {
            remoteConfig = null;
            e.printStackTrace();
        }
    }

    public static void trackLabeledEvent(String eventName, String label, String dec) {

        // ConcurrentHashMap rejects null values, which is why label and desc are only put when
        // they are non-empty.
        Map<String, String> attributes = new ConcurrentHashMap<String, String>();
        Analytics analytics = getInstance();
        if (!analytics.isEmpty(label)) {
            attributes.put("label", label);
        }
        if (!analytics.isEmpty(dec)) {
            attributes.put("desc", dec);
        }

        analytics.sendEvent(eventName, attributes);
    }

    /**
     * Mutates the map it is given: callers' maps gain "seq" and any missing global properties.
     * Synchronized with nextSequenceId so events are numbered in the order they are reported.
     */
    public final synchronized void sendEvent(String eventName, Map<String, String> attributes) {
        // Events without a name are dropped without taking a sequence number.
        if (isEmpty(eventName)) {
            return;
        }
        if (attributes == null) {
            attributes = new ConcurrentHashMap<String, String>();
        }

        String seq = Analytics.nextSequenceId();
        // Always overwrites any "seq" the caller supplied.
        attributes.put("seq", seq);

        if (Analytics.globalProperties != null && Analytics.globalProperties.size() > 0) {
            for (Map.Entry<String, String> entry :
                    Analytics.globalProperties.entrySet()) {
                // Caller values win: with a global source of "a" and an event already carrying
                // source "b", the event keeps "b".
                if (attributes.get(entry.getKey()) == null) {
                    attributes.put(entry.getKey(), entry.getValue());
                }
            }
        }

        AVAnalytics.onEvent(context, eventName, attributes);
    }


    public final boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    /**
     * Expects a body such as {"_ReturnData":{"configInfo":"<JSON text>"}}; configInfo is itself a
     * JSON string and is parsed a second time. Empty responses, missing parts and empty configs
     * leave the current config untouched.
     */
    public static void applyConfigResponse(Analytics analytics, String responseStr) {

        if (analytics.isEmpty(responseStr)) {
            return;
        }
        try {
            JSONObject responseObj = new JSONObject(responseStr);
            JSONObject returnData = responseObj.optJSONObject("_ReturnData");
            if (returnData != null && returnData.length() != 0) {
                String configInfo = returnData.optString("configInfo");
                if (configInfo != null && configInfo.length() != 0) {
                    JSONObject configJson = new JSONObject(configInfo);
                    if (configJson.length() != 0) {
                        remoteConfig = configJson;
                        SharedPreferences sharedPref = Analytics.context.getSharedPreferences("lklanalytics", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        String configStr = configJson.toString();
                        // Persisted under "config" so that loadConfig restores this config in the
                        // next process.
                        editor.putString("config", configStr);
                        editor.commit();
                        JSONObject hostsUrl = configJson.optJSONObject("hosts_url");
                        String uh = null;
                        if (hostsUrl != null && hostsUrl.length() != 0) {
                            uh = hostsUrl.optString("uh", "");
                            // A non-empty hosts_url.uh repoints the AVOSCloud stats server right
                            // away; later launches read it back through resolveHost.
                            if (uh != null && uh.length() != 0) {
                                AVOSCloud.setServer(AVOSCloud.SERVER_TYPE.STATS, uh);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse failure lands here; when it happens before the assignment above, the
            // previous remoteConfig stays in force.
            e.printStackTrace();
        }
    }

    /**
     * Returns hosts_url.uh from the cached config when present and non-empty, else the caller's
     * default, including when no config is cached.
     */
    public final String resolveHost(String defaultHost) {
        if (remoteConfig == null) {
            return defaultHost;
        }
        JSONObject hostsUrl = remoteConfig.optJSONObject("hosts_url");
        if (hostsUrl != null && hostsUrl.length() != 0) {
            String uh = hostsUrl.optString("uh", "");
            if (uh != null && uh.length() != 0) {
                return uh;
            }
        }
        return defaultHost;
    }

    /** Properties sent with every event; AppManager fills them from the signed-in user. */
    public static Map<String, String> userProperties;
    /** Page ids and names by screen class name, for the page-trace events. */
    public static final Map<String, String> pageIds = new java.util.concurrent.ConcurrentHashMap<>();
    public static final Map<String, String> pageNames = new java.util.concurrent.ConcurrentHashMap<>();
    public static final String pageType = "pageTrace";

    /**
     * Keeps only the first non-null context and stores its application context, so a passed
     * activity is not held by this static field.
     */
    public static Analytics getInstance(Context context) {
        if (Analytics.context == null && context != null) {
            Analytics.context = context.getApplicationContext();
        }
        return getInstance();
    }

    /** Sends an event with the page or action id, a label and the user it concerns. */
    public void trackEvent(String eventName, String id, String label, String user) {
        // Null id, label or user become empty strings so every event carries all three keys.
        Map<String, String> attributes = new java.util.HashMap<>();
        attributes.put("id", id == null ? "" : id);
        attributes.put("label", label == null ? "" : label);
        attributes.put("user", user == null ? "" : user);
        sendEvent(eventName, attributes);
    }

    public void track(String eventName, String id, String label, String user) {
        trackEvent(eventName, id, label, user);
    }

    public static void onEvent(String eventName, Map<String, String> attributes) {
        trackEvent(eventName, attributes);
    }

    /*
     * The platform screens call this class StatisticManager; these are the members they use.
     * The event names are the app's own choice (the tree names the constants only).
     */
    public static final Map<String, String> pageIdMap = pageIds;
    public static final String eventType = "event";
    public static final String EVENT_START = "appStart";
    public static final String EVENT_VERSION_CHANGED = "versionChanged";
    public static final String REGISTER_EVENT = "register";
    public static final String REGISTER_SMS_EVENT = "registerSms";

    /**
     * Same as setContext: both only set the context if unset and create the singleton.
     */
    public static void init(Context context) {
        getInstance(context);
    }

    public static void setContext(Context context) {
        getInstance(context);
    }

    /** Where the user came from; sent with every later event as "source". */
    public static void setSource(String source) {
        // Created lazily; setSource is the only shown writer of globalProperties.
        if (globalProperties == null) {
            globalProperties = new ConcurrentHashMap<String, String>();
        }
        // A null source is skipped because ConcurrentHashMap rejects null values.
        if (source != null) {
            globalProperties.put("source", source);
        }
    }

    public static void onEvent(String eventName, String id, String label, String user) {
        getInstance().trackEvent(eventName, id, label, user);
    }

    /** An event with the page or action id, a label, the user and the given figures. */
    public static void logEvent(String eventName, String id, String label, String user, Map stats) {
        Map<String, String> attributes = new java.util.HashMap<>();
        // stats must not be null; null values are skipped and keys and values are turned into
        // strings with String.valueOf.
        for (Object key : stats.keySet()) {
            Object value = stats.get(key);
            if (value != null) {
                attributes.put(String.valueOf(key), String.valueOf(value));
            }
        }
        // Written after the stats, so these three override any stats entries with the same keys.
        attributes.put("id", id == null ? "" : id);
        attributes.put("label", label == null ? "" : label);
        attributes.put("user", user == null ? "" : user);
        getInstance().sendEvent(eventName, attributes);
    }
}
