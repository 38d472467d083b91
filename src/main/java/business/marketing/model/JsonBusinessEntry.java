/*
 * A BusinessEntry read from a JSON object's title and icon, whose type code is 0.
 */
package business.marketing.model;

import org.json.JSONObject;

public class JsonBusinessEntry extends BusinessEntry {

    public JsonBusinessEntry(JSONObject object, String id) {
        super(object, id);
    }

    @Override
    public int getType() {
        return 0;
    }
}
