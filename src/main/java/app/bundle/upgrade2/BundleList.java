/*
 * Wraps a new Vector that holds the source's elements as of construction.
 */
package app.bundle.upgrade2;

import java.util.Vector;

public final class BundleList {
    public final Vector<Bundle2> bundles = new Vector<>();

    public BundleList(Vector<Bundle2> source) {
        bundles.addAll(source);
    }
}
