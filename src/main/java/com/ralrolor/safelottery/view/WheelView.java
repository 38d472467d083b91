package com.ralrolor.safelottery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker that shows the current item of its adapter in the middle, with its neighbours above and
 * below; dragging up or down moves one item per row height and tells the listeners.
 */
public class WheelView extends View {
    public static int valueTextColor = Color.BLACK;
    public static int itemTextColor = Color.GRAY;
    /** Rows shown: the current item and two on each side. */
    public static final int VISIBLE_ITEMS = 5;

    public NumericWheelAdapter adapter;
    public int currentItem;
    public final List<OnWheelChangedListener> changedListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rowHeight;
    private float dragStartY;
    private int dragStartItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        initialize();
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        invalidate();
    }

    /** Sizes the text and rows after the screen density. */
    public void initialize() {
        float density = getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(16 * density);
        rowHeight = 32 * density;
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    /** Shows the item at index (clamped to the adapter's range) and tells the listeners when it changed. */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index == currentItem) {
            return;
        }
        currentItem = index;
        for (OnWheelChangedListener listener : changedListeners) {
            listener.onWheelChanged(index);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (rowHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        float centerY = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = currentItem + offset;
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            paint.setColor(offset == 0 ? valueTextColor : itemTextColor);
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, centerY + offset * rowHeight, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getY();
                dragStartItem = currentItem;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setCurrentItem(dragStartItem + Math.round((dragStartY - event.getY()) / rowHeight));
                return true;
            default:
                return true;
        }
    }
}
