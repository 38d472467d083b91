/*
 * Wraps one launcher entry's JSON, adding an empty "parameter" object when absent and reading its
 * "transfer" and "type" strings.
 */
package app.bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherConfig {

    public JSONObject config;

    public LauncherConfig(JSONObject config) {
        if (!config.has("parameter")) {
            try {
                // Mutates the passed object itself.
                config.put("parameter", new JSONObject());
            } catch (JSONException ignored) {
            }
        }
        this.config = config;
    }

    public String getTransfer() {
        return config.optString("transfer");
    }

    public String getType() {
        return config.optString("type");
    }

}
