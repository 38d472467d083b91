package com.fenvetix.android.bll.common;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the businesses the server marks as unavailable on Android, keyed by ProductId.
 */
public class BusinessStateManager {
    static Map states = new HashMap<String, BusinessStateManager$Business>();
    private static BusinessStateManager instance;

    public static BusinessStateManager getInstance() {
        if (instance == null)
            instance = new BusinessStateManager();
        return instance;
    }

    public static void clearStates() {
        states.clear();
    }

    /**
     * Only android entries with a FuncState other than "2" are stored, so state "2" counts as
     * available. A repeated ProductId replaces the earlier entry.
     */
    public static void register(JSONObject jsonObject) {
        BusinessStateManager$Business resolved = new BusinessStateManager$Business(jsonObject, (byte) 0);
        if (resolved.phoneSysType.equals("android")
                && !resolved.funcState.equals("2")) {
            states.put(resolved.productId, resolved);
        }
    }

    /**
     * Available means absent from the map. An empty map allows every business.
     */
    public static boolean isAvailable(String paramString) {
        return !states.containsKey(paramString);
    }
}
