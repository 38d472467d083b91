package com.fenvetix.android.activity.main.tool;

import org.json.JSONObject;

/**
 * The home tools' shared settings. The wallet bar (SmallChargeToolbar) reads its buttons from
 * buttonConfig: a "buttons" array of two entries, top-up then withdraw, each a launch "tag" and a
 * "verify" flag. It is empty until a config is set, and the bar's buttons then keep no tags.
 */
public class ToolManager {
    private static ToolManager instance;

    public JSONObject buttonConfig = new JSONObject();

    public static synchronized ToolManager getInstance() {
        if (instance == null) {
            instance = new ToolManager();
        }
        return instance;
    }

    public JSONObject getButtonConfig() {
        return buttonConfig;
    }
}
