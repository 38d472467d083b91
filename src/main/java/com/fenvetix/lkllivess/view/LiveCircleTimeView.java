/*
 * Draws a filled circle with a countdown number centred in it, and lowers that number once per
 * second through a Handler. When the count reaches 1 it asks for the liveness dialog to be shown.
 * The count, the finished flag and the callback are static, so every instance shares one
 * countdown. Ticking only starts after restart(), because init just resets the count. Message 1 is
 * the tick and message 2 the end signal, and finish() sends message 2 directly.
 */
package com.fenvetix.lkllivess.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.fenvetix.liveness.R;
import com.fenvetix.lkllivess.LivenessActivity;
import app.bill.util.AppUtils;
import app.liveness.listeners.CircleTimeListener;

import java.lang.ref.WeakReference;

public class LiveCircleTimeView extends View {
    public static int defaultCount = 25;
    public static int remainingCount = defaultCount;
    public static CountTimeCallback countTimeCallback;
    /**
     * circleWidth is used as the circle radius. With attributes the defaults are read as
     * dimensions, but without attributes the raw 30 and 50 stay in pixels.
     */
    public float circleWidth = 30, textSize = 50;
    public int circleColor, textColor;
    public CountdownHandler handler;
    public Paint paint;
    /**
     * Set by finish() or when the count reaches 1. Queued ticks stop once it is true, and message
     * 2 acts only while it is true.
     */
    public static boolean finished;

    public LiveCircleTimeView(Context context) {
        super(context);
        init(null);
    }

    public LiveCircleTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LiveCircleTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public final void init(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LiveCircleTimeView);
            circleWidth = a.getDimension(R.styleable.LiveCircleTimeView_circle_width, AppUtils.dpToPxDensityRounded(getContext(), circleWidth));
            circleColor =  a.getColor(R.styleable.LiveCircleTimeView_circle_color, getResources().getColor(R.color.live_circle_background_color));
            textColor = a.getColor(R.styleable.LiveCircleTimeView_text_color, getResources().getColor(R.color.live_white));
            textSize = a.getDimension(R.styleable.LiveCircleTimeView_text_size, getResources().getDimension(R.dimen.linkface_ui_time_textsize));
            a.recycle();
        }else {
            circleColor = getResources().getColor(R.color.live_circle_background_color);
            textColor = getResources().getColor(R.color.live_white);
        }
        // Resets the shared count, which also resets any other instance, but no tick is scheduled
        // here.
        remainingCount=25;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The handler holds the view weakly, so a queued delayed message does not keep a detached
        // view reachable.
        handler = new CountdownHandler(LiveCircleTimeView.this);
    }

    public void restart() {
        remainingCount = 25;
        finished = false;
        invalidate();
        // Dropping pending ticks first stops repeated restarts from stacking tick chains that
        // would count faster than once per second.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    public void finish() {
        finished = true;
        // Any queued end message is removed first, so this call leaves exactly one pending.
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        paint.reset();
        //画实心圆圈
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.FILL);
        // Integer division happens before the float conversion, so a width of 101 gives a centre
        // of 50.
        float circleX= (getRight()-getLeft())/2;
        float circleY=(getBottom()-getTop())/2;
        canvas.drawCircle(circleX,circleY, circleWidth, paint);

        paint.reset();

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        String text = String.valueOf(remainingCount);
        Rect txtrect=new Rect();
        paint.getTextBounds(text,0,text.length(), txtrect);
        // Centres the text: x moves left by half the bounds width and the baseline moves down by
        // half the height. For example, bounds of 40x30 at centre (100,100) draw at (80,115).
        canvas.drawText(text, 0, text.length(), circleX-txtrect.width()/2, circleY+txtrect.height()/2, paint);
    }

    /**
     * The callback is kept per instance so that attach and detach can restore or clear the shared
     * static copy.
     */
    public void setCountTimeCallBack(CountTimeCallback callBack) {
       ownCallback = callBack;
       this.countTimeCallback=callBack;
    }

    private CountTimeCallback ownCallback;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ownCallback != null) {
            // A re-attached view takes back the shared callback that another instance may have
            // replaced.
            countTimeCallback = ownCallback;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The callback is cleared only if it is still this view's own, so detaching one view does
        // not drop the callback of another attached view.
        if (countTimeCallback == ownCallback) {
            countTimeCallback = null;
        }
    }

    /**
     * Message 2 casts the callback to CircleTimeListener, so any other implementation throws
     * ClassCastException there.
     */
    public interface CountTimeCallback {

    }

    public static class CountdownHandler extends Handler {
        public final WeakReference<LiveCircleTimeView> viewRef;

        public CountdownHandler(LiveCircleTimeView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiveCircleTimeView view = viewRef.get();
            if (view == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    if (finished) {
                        return;
                    }

                    // Starting from 25, 24 ticks bring the display to 1. The 25th tick, about 25
                    // seconds after restart, marks the countdown finished and sends message 2
                    // immediately.
                    if (remainingCount > 1) {
                        remainingCount--;
                        sendEmptyMessageDelayed(1, 1000);
                        view.postInvalidate();
                    } else {
                        finished = true;
                        sendEmptyMessage(2);
                    }

                    break;

                case 2:
                    // Checking finished makes a message 2 that is still queued after restart() do
                    // nothing.
                    if (countTimeCallback != null && finished) {
                        LivenessActivity activity = ((CircleTimeListener) countTimeCallback).activity;
                        LivenessActivity.showLivenessDialogOn(activity, activity);
                    }

                    break;
            }
        }
    }
}
