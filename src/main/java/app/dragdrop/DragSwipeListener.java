/*
 * Callbacks for swipes and moves, plus the one position that can't be dragged.
 */
package app.dragdrop;

public interface DragSwipeListener {
    void onItemSwiped(int position);
    void onMove(int fromIndex, int toIndex);
    int getActivePosition();
}
