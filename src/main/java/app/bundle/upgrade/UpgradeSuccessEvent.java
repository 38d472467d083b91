/*
 * Holds its own list holding the bundles passed in, so clearing the source list later leaves this
 * event unchanged.
 */
package app.bundle.upgrade;

import app.bundle.upgrade2.Bundle2;

import java.util.Vector;

public class UpgradeSuccessEvent {

    public final Vector<Bundle2> files = new Vector<>();

    public UpgradeSuccessEvent(Vector<Bundle2> vector) {
        files.addAll(vector);
    }
}
