/*
 * A single-line text view that scrolls its text horizontally with a linear Scroller and restarts
 * from the right edge after each run, unless scrollMode is 101. startScroll creates the Scroller
 * on first use, computes the distance from the measured text width and startPosition, and scales
 * the duration so the speed stays constant. computeScroll, run on each redraw, notices when a run
 * ends and starts the next. pauseScroll saves the current offset into startPosition, so the next
 * startScroll resumes from there.
 */
package com.fenvetix.android.activity.main.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.appcompat.widget.AppCompatTextView;

public class AlwaysMarqueeTextView extends AppCompatTextView {

    public int startPosition = 0;// 滚动起始位置

    public int scrollMode;// 滚动方式(101: 只滚动一次)

    /**
     * True means idle; it starts true so that the first startScroll is allowed to proceed.
     */
    public boolean finished = true;// 是否滚动完成

    /**
     * Only the first run waits scrollFirstDelay; every restart from computeScroll clears this.
     */
    public boolean delayStart = true;// 首次延迟滚动

    public int scrollFirstDelay;// 首次延迟时间

    public int rndDuration;// 滚动时间

    public Scroller scroller;// 滚动辅助类

    public AlwaysMarqueeTextView(Context context) {
        this(context, null);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initScroll();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller == null) {
            return;
        }
        if (scroller.isFinished()) {
            if (!finished) {
                if (scrollMode == 101) {
                    resetScroll();// 复位，不再滚动
                } else {
                    finished = true;
                    // A negative start puts the text just past the right edge. Example: with a 300
                    // px view and 500 px text, x = 800 and the duration is 10000 × 800 / 500 =
                    // 16000 ms.
                    startPosition = getWidth() * -1;
                    delayStart = false;
                    startScroll();// 从右侧重新滚动
                }
            }
        }
    }

    /**
     * 初始化滚动参数
     */
    public final void initScroll() {
        // rndDuration is the time taken to scroll a distance equal to the text width.
        rndDuration = 10 * 1000;
        scrollMode = 100;
        scrollFirstDelay = 1000;// 首次延迟时间
        // One line with no ellipsis keeps the full text drawn so that it can move.
        setSingleLine();
        setEllipsize(null);
    }

    /**
     * 暂停滚动
     */
    public void pauseScroll() {
        if (scroller == null) {
            return;
        }
        // Pausing only applies while a run is active.
        if (finished) {
            return;
        }
        finished = true;
        // The offset is saved before aborting, so that resuming continues from the same point.
        startPosition = scroller.getCurrX();
        scroller.abortAnimation();
    }

    /**
     * 开始滚动
     */
    public void startScroll() {
        if (!finished) {
            return;
        }
        setHorizontallyScrolling(true);
        if (scroller == null) {
            scroller = new Scroller(getContext(), new LinearInterpolator());
            // Installing the Scroller makes the TextView take its scroll position from it on each
            // redraw.
            setScroller(scroller);
        }
        TextPaint tp = getPaint();
        Rect rect = new Rect();
        String text = getText().toString();
        tp.getTextBounds(text, 0, text.length(), rect);
        final int w = rect.width();
        // Scrolls until the text's right edge passes the left side. On the first run startPosition
        // is 0 and x equals the text width, so the duration is exactly rndDuration.
        final int x = w - startPosition;
        // x / w = duration/rndDuration
        final int duration = Double.valueOf(rndDuration * x * 1.0 / w).intValue();
        // finished stays true until the posted run starts, scrollFirstDelay ms later.
        if (delayStart) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed((Runnable) () -> {
                scroller.startScroll(startPosition, 0, x, 0, duration);
                invalidate();
                finished = false;
            }, scrollFirstDelay);
        } else {
            scroller.startScroll(startPosition, 0, x, 0, duration);
            invalidate();
            finished = false;
        }
    }

    /**
     * A zero-length scroll to 0 puts the text back at its start. With finished set to true,
     * computeScroll does not restart it.
     */
    public void resetScroll() {
        if (scroller == null) {
            return;
        }
        finished = true;
        scroller.startScroll(0, 0, 0, 0, 0);
    }

    public int getRndDuration() {
        return rndDuration;
    }

    public int getScrollFirstDelay() {
        return scrollFirstDelay;
    }

    public int getScrollMode() {
        return scrollMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press pauses the scroll, and any later touch action resumes it; startScroll ignores
        // calls while a run is active.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pauseScroll();
        } else {
            startScroll();
        }
        return super.onTouchEvent(event);
    }

    public void setRndDuration(int rndDuration) {
        this.rndDuration = rndDuration;
    }

    public void setScrollFirstDelay(int scrollFirstDelay) {
        this.scrollFirstDelay = scrollFirstDelay;
    }

    public void setScrollMode(int scrollMode) {
        this.scrollMode = scrollMode;
    }
}
