package app.swipe;

/**
 * A step-by-step swipe dialog: its buttons hand a direction and an action to the handler.
 */
public class SwipeSession {

    public enum SwipeDirection {
        LEFT, RIGHT
    }

    public enum SwipeAction {
        SWIPE, INPUT_PIN, STOP
    }

    public interface SwipeHandler {
        void handleSwipe(SwipeDirection direction, SwipeAction action);
    }

    public final SwipeHandler handler;

    public SwipeSession(SwipeHandler handler) {
        this.handler = handler;
    }
}
