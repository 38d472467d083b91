package app.analytics.error;

/**
 * A static method could not be looked up or called by reflection.
 */
public class ReflectionException extends Exception {
    public ReflectionException(String message) {
        super(message);
    }
}
