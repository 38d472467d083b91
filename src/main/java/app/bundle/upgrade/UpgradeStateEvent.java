/*
 * Event holding a message string; StartupTask posts one sticky with the message unset.
 */
package app.bundle.upgrade;

public class UpgradeStateEvent {

    public String message;
}
