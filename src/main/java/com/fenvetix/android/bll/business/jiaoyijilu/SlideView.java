package com.fenvetix.android.bll.business.jiaoyijilu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A row whose content (in {@link #contentContainer}) slides left under the finger to reveal the
 * views in {@link #backContainer}; released past half of them it opens and tells the listener,
 * otherwise it slides back.
 */
public class SlideView extends ViewGroup {
    public final FrameLayout contentContainer;
    public final FrameLayout backContainer;
    public SlideViewListener listener;
    private final Scroller scroller;
    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        contentContainer = new FrameLayout(context);
        backContainer = new FrameLayout(context);
        addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(backContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        contentContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, LayoutParams.WRAP_CONTENT));
        int height = contentContainer.getMeasuredHeight();
        backContainer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        contentContainer.layout(0, 0, width, contentContainer.getMeasuredHeight());
        backContainer.layout(width, 0, width + backContainer.getMeasuredWidth(), backContainer.getMeasuredHeight());
    }

    /** Closes at once, e.g. when the row is reused for another item. */
    public void close() {
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    /** Slides closed. */
    public void collapse() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int backWidth = backContainer.getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int x = getScrollX() + (int) (lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(x, backWidth)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (backWidth > 0 && getScrollX() > backWidth / 2) {
                    smoothScrollTo(backWidth);
                    if (listener != null) {
                        listener.onSlideStateChanged(this);
                    }
                } else {
                    smoothScrollTo(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Told when a SlideView is slid open. */
    public interface SlideViewListener {
        void onSlideStateChanged(SlideView slideView);
    }
}
