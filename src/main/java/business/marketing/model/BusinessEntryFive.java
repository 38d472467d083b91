/*
 * A BusinessEntry built from id, title and icon whose type code is 5.
 */
package business.marketing.model;

public class BusinessEntryFive extends BusinessEntry {
    public BusinessEntryFive(String id, String title, String icon) {
        super(id, title, icon);
    }

    @Override
    public int getType() {
        return 5;
    }
}
