/*
 * A business element with an id, a title and an icon, built directly or from a JSON object's
 * "title" and "icon" keys; its type code is 1.
 */
package business.marketing.model;

import app.bundle.upgrade2.BundlePaths;

import org.json.JSONObject;

public class BusinessEntry extends BusinessElement  {
    public String title;
    public String icon;
    public String id;

    /**
     * A relative icon such as "a.png" becomes the images dir plus "/business/a.png"; a value
     * starting with "/" is returned unchanged. icon must be non-null.
     */
    public String getIconUrl() {
        if (!icon.startsWith("/")) {
            return BundlePaths.getInstance().getImagesDir() + "/business/" + icon;
        }
        return icon;
    }

    public String getId() {
        return id;
    }

    public BusinessEntry(String id, String title, String icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public BusinessEntry(JSONObject object, String id) {
        this.title = object.optString("title");
        this.icon = object.optString("icon");
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getType() {
        return 1;
    }
}
