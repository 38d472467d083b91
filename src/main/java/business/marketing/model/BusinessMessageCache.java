/*
 * Process-wide holder of a Vector of BusinessMessage objects, created lazily by getInstance.
 */
package business.marketing.model;

import com.fenvetix.android.activity.business.marketing.BusinessMessage;

import java.util.Vector;

public class BusinessMessageCache {

    public Vector<BusinessMessage> messages = new Vector<>();

    public static volatile BusinessMessageCache instance;

    public static BusinessMessageCache getInstance() {
        // Double-checked locking: the volatile field is read once into a local, and the lock is
        // taken only while no instance exists, so getInstance creates at most one.
        BusinessMessageCache instance;
        if ((instance = BusinessMessageCache.instance) == null) {
            synchronized (BusinessMessageCache.class) {
                if ((instance = BusinessMessageCache.instance) == null) {
                    BusinessMessageCache.instance = instance = new BusinessMessageCache();
                }
            }
        }
        return instance;
    }
}
