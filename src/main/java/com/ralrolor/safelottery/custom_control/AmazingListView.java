package com.ralrolor.safelottery.custom_control;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sectioned list whose pinned header shows the section of the top row; the adapter binds it, and
 * the next section's first row pushes it up as it arrives.
 */
public class AmazingListView extends ListView {
    public View pinnedHeader;
    public AmazingAdapter amazingAdapter;
    public boolean headerVisible;
    public int headerOffset;

    public AmazingListView(Context context) {
        super(context);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        pinnedHeader = view;
        requestLayout();
    }

    /** The adapter, when it is an AmazingAdapter, follows the scrolling to update the header. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        amazingAdapter = adapter instanceof AmazingAdapter ? (AmazingAdapter) adapter : null;
        if (amazingAdapter != null) {
            setOnScrollListener(amazingAdapter);
        }
    }

    public void updateHeader(int firstVisibleItem) {
        if (pinnedHeader == null || amazingAdapter == null || amazingAdapter.getCount() == 0
                || firstVisibleItem < 0 || firstVisibleItem >= amazingAdapter.getCount()) {
            headerVisible = false;
            return;
        }
        amazingAdapter.bindView(pinnedHeader, firstVisibleItem);
        measureHeader();
        headerOffset = 0;
        int next = firstVisibleItem + 1;
        View first = getChildAt(0);
        if (first != null && next < amazingAdapter.getCount()
                && amazingAdapter.getPositionForSection(amazingAdapter.getSectionForPosition(next)) == next) {
            headerOffset = Math.min(0, first.getBottom() - pinnedHeader.getMeasuredHeight());
        }
        headerVisible = true;
        invalidate();
    }

    private void measureHeader() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible && pinnedHeader != null) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + headerOffset);
            pinnedHeader.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
