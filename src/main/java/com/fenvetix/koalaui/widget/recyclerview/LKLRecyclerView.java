package com.fenvetix.koalaui.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that reports taps on its rows to one item listener. With dragging off the list
 * does not stretch or glow when pulled past its ends.
 */
public class LKLRecyclerView extends RecyclerView {

    /** Click listener of the list. */
    public interface OnItemClickListener extends com.fenvetix.koalaui.widget.recyclerview.OnItemClickListener {
    }

    /** A listener handed in where the list expects its item listener. */
    public interface LoadMoreListener extends OnItemClickListener {
    }

    public com.fenvetix.koalaui.widget.recyclerview.OnItemClickListener itemClickListener;
    public boolean dragable = true;
    public int mode;

    public LKLRecyclerView(Context context) {
        this(context, null);
    }

    public LKLRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performItemClick(e.getX(), e.getY());
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                detector.onTouchEvent(e);
                return false;
            }
        });
    }

    /** Tells the item listener about the row under (x, y); false when there is none. */
    public boolean performItemClick(float x, float y) {
        View child = findChildViewUnder(x, y);
        if (child == null || itemClickListener == null) {
            return false;
        }
        int position = getChildAdapterPosition(child);
        if (position == NO_POSITION) {
            return false;
        }
        itemClickListener.onItemClick(this, child, position);
        return true;
    }

    public void setOnItemClickListener(com.fenvetix.koalaui.widget.recyclerview.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemListener(RecyclerItemListener listener) {
        itemClickListener = listener;
    }

    public void setDragable(boolean dragable) {
        this.dragable = dragable;
        setOverScrollMode(dragable ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
