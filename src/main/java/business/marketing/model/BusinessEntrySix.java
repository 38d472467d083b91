/*
 * A BusinessEntry built from id, title and icon whose type code is 6.
 */
package business.marketing.model;

public class BusinessEntrySix extends BusinessEntry {
    public BusinessEntrySix(String id, String title, String icon) {
        super(id, title, icon);
    }

    @Override
    public int getType() {
        return 6;
    }
}
