package com.fenvetix.android.activity.main.tool;

import com.fenvetix.android.activity.main.config.BusinessConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import app.agreement.TabConfig;
import app.bundle.upgrade.ConfigManager;

/**
 * The discovery tab's data beside TabConfig: its list comes from the "tabthree" config as the life
 * and mine lists come from "tabtwo" and "tabfour", and its "faXianData" refresh flag sits in
 * TabConfig's refreshFlags, so a bundle update (TabConfig.notifyBundleUpdate) marks it too.
 */
public class HomeDataManager {
    public static final String FAXIAN_DATA = "faXianData";

    private static HomeDataManager instance;

    public final VersionInfo versionInfo = new VersionInfo();
    public final Vector<BusinessConfig> faXianItems = new Vector<>();
    /** Tabs (by index) that have put a downloaded bundle update in place. */
    public final Set<Integer> decompressedTabs = new HashSet<>();
    public RefreshCallback refreshCallback;

    public static class VersionInfo {
        public Map<String, Boolean> updateData;
    }

    public static synchronized HomeDataManager getInstance() {
        if (instance == null) {
            instance = new HomeDataManager();
        }
        return instance;
    }

    HomeDataManager() {
        versionInfo.updateData = TabConfig.Companion.getInstance().refreshFlags;
        reloadConfig();
    }

    /** A copy of the flags in which the discovery flag is always present (false when never set). */
    public static Map<String, Boolean> parseUpdateFlags(Map<String, Boolean> updateData) {
        Map<String, Boolean> flags = new HashMap<>(updateData);
        if (flags.get(FAXIAN_DATA) == null) {
            flags.put(FAXIAN_DATA, false);
        }
        return flags;
    }

    /** Rebuilds the list from the config, clears its flag and tells the refresh callback. */
    public void reloadConfig() {
        faXianItems.clear();
        JSONObject tag = ConfigManager.getInstance().getTagConfig("tabthree");
        JSONObject config = tag == null ? null : tag.optJSONObject("config");
        JSONArray list = config == null ? null : config.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            faXianItems.add(new BusinessConfig(list.optJSONObject(i)));
        }
        versionInfo.updateData.put(FAXIAN_DATA, false);
        if (refreshCallback != null) {
            refreshCallback.onRefreshSuccess(faXianItems);
        }
    }

    /** The list, loaded again first when its flag is set. */
    public Vector<BusinessConfig> getFaXianItems() {
        if (Boolean.TRUE.equals(versionInfo.updateData.get(FAXIAN_DATA))) {
            reloadConfig();
        }
        return faXianItems;
    }

    /** A downloaded bundle update (TabConfig's bundle flag) that no tab has put in place yet. */
    public boolean needsDecompress() {
        return TabConfig.Companion.getInstance().isBundleUpdated() && decompressedTabs.isEmpty();
    }

    public void markDecompressed(int tab) {
        decompressedTabs.add(tab);
    }
}
