/*
 * Carries one on/off value, fixed when the event is constructed.
 */
package app.bundle.upgrade;

public class FlagEvent {

    public boolean enabled;

    public FlagEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
