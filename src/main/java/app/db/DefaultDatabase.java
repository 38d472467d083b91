/*
 * Adds nothing to the base class; constructing it opens the shared databases.
 */
package app.db;

public class DefaultDatabase extends BaseDatabase {

    public DefaultDatabase() {
        super();
    }
}
