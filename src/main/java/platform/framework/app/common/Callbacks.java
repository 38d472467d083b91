package platform.framework.app.common;

/**
 * Listener holder of the gesture lock screen, which keeps an empty Listener and calls nothing on
 * it.
 */
public final class Callbacks {
    public interface Listener {
    }
}
