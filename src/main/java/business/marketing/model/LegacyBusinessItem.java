/*
 * Deprecated plain business record with public fields; getUrl returns iconUrl and clone makes a
 * shallow copy.
 */
package business.marketing.model;

@Deprecated
public class LegacyBusinessItem implements Cloneable {

    public String id;

    public String name;

    public String iconUrl;

    public int type;

    public boolean enabled;

    public String getUrl() {
        return iconUrl;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
