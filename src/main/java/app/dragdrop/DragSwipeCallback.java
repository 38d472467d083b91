package app.dragdrop;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drag and swipe rules for a RecyclerView. Drags only swap items of the same view type, and the
 * listener's active position is never moved, swiped or used as a drop target. Grids allow drag in
 * four directions but no swipe; lists allow vertical drag and horizontal swipe.
 */
public class DragSwipeCallback extends ItemTouchHelper.Callback {

    /**
     * View types listed here get no movement flags, so their items can be neither dragged nor
     * swiped.
     */
    public final List<Integer> nonDraggableViewTypes = new ArrayList<>();

    public boolean dragEnabled;
    public boolean swipeEnabled;

    public DragSwipeListener listener;

    /**
     * Moves the dragged item to the position of the item it is dragged over, provided both items
     * share the same view type.
     *
     * @param from the view holder for the current view
     * @param to the view holder for the view you are dragging over
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {

        // Items of different view types never swap, so groups of different types keep their
        // relative order.
        if (from.getItemViewType() != to.getItemViewType()) {
            return false;
        }

        if (recyclerView.getAdapter() == null) {
            return false;
        }

        if (!dragEnabled) {
            return false;
        }

        // Only an adapter that implements DragSwipeListener can reorder its data; any other
        // adapter refuses the move.
        if (DragSwipeListener.class.isInstance(recyclerView.getAdapter())) {

            if (listener != null && listener.getActivePosition() == to.getAdapterPosition()) {
                // The active position is never a drop target.
                return false;
            }

            ((DragSwipeListener) recyclerView.getAdapter())
                    .onMove(from.getAdapterPosition(), to.getAdapterPosition());
            // The data is moved first, so the adapter's contents already match when the move
            // animation runs.
            recyclerView.getAdapter().notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
            return true;
        }

        return false;
    }

    /**
     * Calculates when the item should be swapped out for the item the user is dragging over.
     *
     * This is invoked while a user is dragging the item over another item.
     *
     */
    @Override
    public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selectedViewHolder,
                                               List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {

        // The selectedViewHolder is the view holder getting tapped  'held'
        // The dropTargets are all the view holders that we are hovering over.

        int right = curX + selectedViewHolder.itemView.getWidth();
        int bottom = curY + selectedViewHolder.itemView.getHeight();
        RecyclerView.ViewHolder bestTarget = null;
        // Starts below any possible distance, so the first qualifying target always wins. A higher
        // score means the dragged edge has gone further past that target's midpoint.
        int bestScore = -1;
        int diff;
        // These compare the current position with the laid-out position to find the drag
        // direction. Zero on an axis skips the checks for that axis.
        int dx = curX - selectedViewHolder.itemView.getLeft();
        int dy = curY - selectedViewHolder.itemView.getTop();

        final int targetCount = dropTargets.size();

        for (int i = 0; i < targetCount; i++) {
            RecyclerView.ViewHolder target = dropTargets.get(i);

            // check left to right to see if the we want to swap with this drop target
            if (dx > 0) {

                // how far we have gone to the right of this item minus half the width of the item
                // we are currently hovering over
                diff = target.itemView.getRight() - target.itemView.getWidth() / 2 - right;
                // Example: a target spanning 200 to 300 has its midpoint at 250. A dragged right
                // edge at 270 gives diff -20, so the target qualifies with score 20.
                if (diff < 0 && target.itemView.getRight() > selectedViewHolder.itemView.getRight() &&
                        Math.abs(diff) > bestScore) {
                    bestScore = Math.abs(diff);
                    bestTarget = target;
                }
            }

            // check right to left to see if want to swap with this drop target
            if (dx < 0) {

                // if we have gone to the left of this item by half its width
                diff = target.itemView.getLeft() + target.itemView.getWidth() / 2 - curX;
                if (diff > 0 && target.itemView.getLeft() < selectedViewHolder.itemView.getLeft() &&
                        Math.abs(diff) > bestScore) {
                    bestScore = Math.abs(diff);
                    bestTarget = target;
                }
            }

            // check down to up to see if want to swap with this drop target
            if (dy < 0) {

                // if we have gone above the half way mark for this view
                diff = target.itemView.getTop() + target.itemView.getHeight() / 2 - curY;
                if (diff > 0 && target.itemView.getTop() < selectedViewHolder.itemView.getTop() &&
                        Math.abs(diff) > bestScore) {
                    bestScore = Math.abs(diff);
                    bestTarget = target;
                }
            }

            // check up to down to see if want to swap with this drop target
            if (dy > 0) {

                // if we have go to under / exceeded the half way mark for this view
                diff =  target.itemView.getBottom() - target.itemView.getHeight() / 2 - bottom;

                if (diff < 0 && target.itemView.getBottom() > selectedViewHolder.itemView.getBottom() &&
                        Math.abs(diff) > bestScore) {
                    bestScore = Math.abs(diff);
                    bestTarget = target;
                }
            }
        }

        // Null when no target has been passed beyond its midpoint, which leaves the item where it
        // is.
        return bestTarget;
    }

    /**
     * Called by the ItemTouchHelper when the item's animation has finished moving.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // Super restores the view's default state before the holder is told the drag ended.
        super.clearView(recyclerView, viewHolder);
        if (DragStateHolder.class.isInstance(viewHolder)) {
            ((DragStateHolder) viewHolder).onDragFinished();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            // Do not proceed in case there is no layout-manager defined.
            return 0;
        }

        int dragFlags = 0;
        int swipeFlags = 0;

        // GridLayoutManager extends LinearLayoutManager, so it has to be checked first.
        if (layoutManager instanceof GridLayoutManager) {

            // In a grid, disabled drag means no flags at all, because swipe is never offered
            // there.
            if (!dragEnabled) {
                // Prevent to move the current view around in a GridLayoutManager.
                return 0;
            }

            if (nonDraggableViewTypes.contains(viewHolder.getItemViewType())) {
                // Prevent to move and swipe this view.
                return 0;
            }

            if (listener != null && listener.getActivePosition() == viewHolder.getAdapterPosition()) {
                // Prohibit to move and swipe the currently visible item.
                return 0;
            }

            // Swiping is not supported with GridLayoutManager!
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;

        } else if (layoutManager instanceof LinearLayoutManager) {

            if (nonDraggableViewTypes.contains(viewHolder.getItemViewType())) {
                // Prevent to move and swipe this view.
                return 0;
            }

            if (listener != null) {
                if (listener.getActivePosition() == viewHolder.getAdapterPosition()) {
                    // Prohibit to move and swipe the currently visible item.
                    return 0;
                }
            }

            if (dragEnabled) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            if (swipeEnabled) {
                swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            }
        }

        // With both flag sets at zero this returns 0, and the item cannot be moved.
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        if (!swipeEnabled) {
            // Prevent to swipe item around in case it is deactivated.
            return;
        }

        if (listener != null) {
            listener.onItemSwiped(viewHolder.getAdapterPosition());
        }
    }

    /**
     * Called by the ItemTouchHelper when the view holder being swiped or dragged changes.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        // Every non-idle state, swipe included, counts as a start here. clearView delivers the
        // matching onDragFinished.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // At this very moment the user starts dragging the item.
            if (DragStateHolder.class.isInstance(viewHolder)) {
                ((DragStateHolder) viewHolder).onDragStarted();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }
}
