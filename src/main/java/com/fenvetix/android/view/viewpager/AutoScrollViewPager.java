package com.fenvetix.android.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that turns to the next page every interval while auto scroll runs. Direction 0
 * turns backwards, any other value forwards; past either end it wraps round.
 */
public class AutoScrollViewPager extends ViewPager {
    public int direction = 1;
    public long interval = 1500;
    private boolean running;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            scrollOnce();
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Moves one page in the set direction, wrapping round at the ends. */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + (direction == 0 ? -1 : 1);
        if (next < 0) {
            setCurrentItem(count - 1, false);
        } else if (next >= count) {
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    public void startAutoScroll() {
        startAutoScroll((int) interval);
    }

    /** Starts auto scroll; the first turn comes after the given delay in milliseconds. */
    public void startAutoScroll(int delay) {
        removeCallbacks(turn);
        running = true;
        postDelayed(turn, delay);
    }

    public void stopAutoScroll() {
        running = false;
        removeCallbacks(turn);
    }

    public void pauseAutoScroll() {
        stopAutoScroll();
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
