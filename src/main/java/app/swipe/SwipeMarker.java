package app.swipe;

/**
 * Marker interface implemented by the swipe controller.
 */
public interface SwipeMarker {
}
