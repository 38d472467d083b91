/*
 * A BusinessElement with no fields whose getType returns 3.
 */
package business.marketing.model;

public class BusinessElementThree extends BusinessElement {
    @Override
    public int getType() {
        return 3;
    }
}
