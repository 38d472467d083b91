package com.fenvetix.platform.swiper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in terminal's keys (work, mac, pin, master and pin check), kept per terminal id for the
 * session. Login stores them, key-bearing answers refresh them and Session.reset clears them. An
 * unknown terminal or key reads as "".
 */
public class TerminalKey {

    private static final Map<String, String> keys = new HashMap<String, String>();

    public static synchronized void clear() {
        keys.clear();
    }

    private static synchronized void put(String kind, String terminalId, String key) {
        keys.put(kind + ":" + terminalId, key == null ? "" : key);
    }

    private static synchronized String get(String kind, String terminalId) {
        String key = keys.get(kind + ":" + terminalId);
        return key == null ? "" : key;
    }

    public static void saveMacKey(String terminalId, String key) {
        put("MacKey", terminalId, key);
    }

    public static void savePinKey(String terminalId, String key) {
        put("PinKey", terminalId, key);
    }

    public static void saveWorkKey(String terminalId, String key) {
        put("WorkKey", terminalId, key);
    }

    public static String getMacKey(String terminalId) {
        return get("MacKey", terminalId);
    }

    public static String getPinKey(String terminalId) {
        return get("PinKey", terminalId);
    }

    public static String getWorkKey(String terminalId) {
        return get("WorkKey", terminalId);
    }

    public static String getMasterKey(String terminalId) {
        return get("MasterKey", terminalId);
    }

    public static String getPinKeyCheck(String terminalId) {
        return get("PinKeyCheck", terminalId);
    }

    /**
     * Takes the keys of an answer that names its terminal ("TerminalId"), either at the top or in
     * "_ReturnData" of a successful answer (empty "_ReturnCode"). Keys the answer lacks stay.
     */
    public static void updateFromResponse(JSONObject object) {
        if (object == null) {
            return;
        }
        JSONObject data = object.optJSONObject("_ReturnData");
        if (data != null && "".equals(object.optString("_ReturnCode"))) {
            object = data;
        }
        String terminalId = object.optString("TerminalId", "");
        if (terminalId.length() == 0) {
            return;
        }
        String[] kinds = {"WorkKey", "MacKey", "PinKey", "MasterKey", "PinKeyCheck"};
        for (String kind : kinds) {
            String key = object.optString(kind, "");
            if (key.length() > 0) {
                put(kind, terminalId, key);
            }
        }
    }

    /** A text answer counts only when it is a JSON object. */
    public static void updateFromResponse(String text) {
        if (text == null) {
            return;
        }
        try {
            updateFromResponse(new JSONObject(text));
        } catch (JSONException e) {
            // not a JSON answer: no keys in it
        }
    }
}
