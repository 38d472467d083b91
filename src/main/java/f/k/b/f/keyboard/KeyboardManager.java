/*
 * Applies each KeyboardEntry's settings to its CEditText once, in the constructor, with the map
 * key used as the id. getEncryptedText reads a field's content by id. release destroys every field
 * and drops the map, after which reads return "".
 */
package f.k.b.f.keyboard;

import java.util.HashMap;
import java.util.Map;

import keyboard.ui.KeyboardConfig;

public class KeyboardManager {
    public HashMap<String, KeyboardEntry> entries;

    /**
     * The map reference is stored, not copied, so release later empties the caller's map as well.
     */
    public KeyboardManager(HashMap<String, KeyboardEntry> entries) {
        this.entries = entries;

        KeyboardConfig config;
        for (Map.Entry<String, KeyboardEntry> entry : entries.entrySet()) {
            String key = entry.getKey();
            KeyboardEntry value = entry.getValue();

            config = new KeyboardConfig();
            config.title = key; // id
            // The settings map to KeyboardConfig fields with different names: positionX to
            // paddingLeft, fontSize to marginX, height to paddingRight, secure to enabled and
            // positionY to textSize.
            config.paddingLeft = value.positionX;
            config.marginX = value.fontSize;
            config.paddingRight = value.height;
            config.enabled = value.secure;
            config.textSize = value.positionY;
            // A textColor of 0 leaves the config's own colour unchanged.
            if (value.textColor != 0) {
                config.textColor = value.textColor;
            }

            value.editText.applyConfig(config);
        }
    }

    /**
     * @param id key of the entry
     * @return content of the entry's edit text, or "" once released
     */
    public String getEncryptedText(String id) {
        long t = Long.valueOf(System.currentTimeMillis()) / 1000;
        String ts = String.valueOf(t);

        // After release the map is null, so this returns "" instead of reading a field.
        if (entries == null) return "";

        // id must be a key in the map; otherwise get returns null and the dereference throws.
        return entries.get(id).editText.getContent(null);
    }


    public void release() {
        // The null check makes a second release a no-op.
        if (entries == null) return;

        for (Map.Entry<String, KeyboardEntry> entry : entries.entrySet()) {
            KeyboardEntry value = entry.getValue();
            value.editText.destroy();
        }
        // The map is emptied before the field is set to null, so every holder of the same map sees
        // it empty.
        entries.clear();
        entries = null;
    }

}
