/*
 * Hooks DragSwipeCallback calls on a view holder when its drag starts and finishes.
 */
package app.dragdrop;

public interface DragStateHolder {
    void onDragFinished();
    void onDragStarted();
}
