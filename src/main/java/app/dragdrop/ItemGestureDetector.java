/*
 * Watches a RecyclerView's touches without consuming them and reports single taps, long presses
 * and double taps on its items, each with the touched child view and its adapter position.
 * onInterceptTouchEvent tracks a gesture through the in* and doubleTapDetected flags and the saved
 * down and up copies, and it schedules or removes three Handler messages. handleMessage turns a
 * delivered message into a listener call by finding the child under the last down event. When a
 * double-tap listener is set, a single tap is held back for doubleTapTimeout so that a second down
 * within the slop can replace it with a double tap.
 */
package app.dragdrop;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class ItemGestureDetector implements RecyclerView.OnItemTouchListener, Handler.Callback {

    /**
     * Message codes for the Handler: SHOW_PRESS delivers a single tap, LONG_PRESS a long press and
     * DOUBLE_TAP a double tap.
     */
    private static final int MSG_SHOW_PRESS = 3;
    private static final int MSG_LONG_PRESS = 2;
    private static final int MSG_DOUBLE_TAP = 1;

    /**
     * Read once at class load, in milliseconds; a long press fires this long after a down unless a
     * move, up or cancel removes it first.
     */
    public static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    public static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    /**
     * Lower bound in milliseconds between the first up and the second down; a second down only 25
     * ms after the up is not paired into a double tap.
     */
    private static final int DOUBLE_TAP_MIN_TIME = 40;

    static {
        ViewConfiguration.getTapTimeout();
    }

    /**
     * True from a down until the finger moves beyond the touch slop; an up produces a tap only
     * while it holds.
     */
    public boolean inTapRegion;
    /**
     * Set when the long-press message fires; the following up then drops the tap and leaves
     * lastUpEvent unchanged.
     */
    public boolean inLongPress;
    public boolean inDoubleTapSlop;
    public boolean doubleTapDetected;

    /**
     * Slops are kept squared so they can be compared with squared distances without a square root.
     */
    public int touchSlopSquare;
    public int doubleTapSlopSquare;

    /**
     * Built with this object as its callback on the constructing thread's Looper, so the detector
     * must be created on a thread that has one.
     */
    public Handler handler;
    /**
     * Copies owned by this detector and recycled when replaced; every dispatch finds the item
     * under lastDownEvent, so a double tap reports the item under its second down.
     */
    public MotionEvent lastDownEvent;
    public MotionEvent lastUpEvent;

    public float downX, downY;

    public RecyclerView recyclerView;
    public GestureListeners listeners;

    /**
     * When false, a down schedules no long press, so inLongPress stays false and taps still fire.
     */
    public boolean longPressEnabled = true;

    public ItemGestureDetector(RecyclerView recyclerView) {

        this.recyclerView = recyclerView;
        this.handler = new Handler(this);

        final ViewConfiguration configuration = ViewConfiguration.get(recyclerView.getContext());
        final int touchSlop = configuration.getScaledTouchSlop();
        final int doubleTapSlop = configuration.getScaledDoubleTapSlop();
        this.touchSlopSquare = touchSlop * touchSlop;
        this.doubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
    }

    /**
     * Creates the holder on first use, and callers set listeners on the object it returns; whether
     * doubleTapListener is set decides if single taps are delayed.
     */
    public final GestureListeners getListeners() {
        if (listeners != null) {
            return listeners;
        }
        listeners = new GestureListeners();
        return listeners;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {

        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;

        switch (actionCode) {
            case MotionEvent.ACTION_DOWN: {

                downX = event.getX();
                downY = event.getY();

                if (longPressEnabled) {
                    handler.removeMessages(MSG_LONG_PRESS);
                    // Removes any long press left over from an earlier gesture before scheduling
                    // the new one.
                    handler.sendEmptyMessageDelayed(MSG_LONG_PRESS, longPressTimeout);
                }

                inLongPress = false;
                inTapRegion = true;
                inDoubleTapSlop = true;

                // A queued SHOW_PRESS here is the previous up's single tap, still held back in
                // case this down makes a double tap.
                boolean hadTapMessage = handler.hasMessages(MSG_SHOW_PRESS);
                if (hadTapMessage) {

                    handler.removeMessages(MSG_SHOW_PRESS);
                }

                if ((lastDownEvent != null) && (lastUpEvent != null) && hadTapMessage) {

                    boolean isDoubleTap;
                    if (inDoubleTapSlop) {
                        // Example: the last up at 1000 ms and this down at 1150 ms give 150, which
                        // counts when doubleTapTimeout is at least 150.
                        long deltaTime = event.getEventTime() - lastUpEvent.getEventTime();
                        if ((deltaTime <= doubleTapTimeout) && (deltaTime >= DOUBLE_TAP_MIN_TIME)) {

                            int deltaX = (int) lastDownEvent.getX() - (int) event.getX();
                            int deltaY = (int) lastDownEvent.getY() - (int) event.getY();

                            // Compares the two downs, not the up: a double-tap slop of 100 px
                            // gives a limit of 10000, and downs 30 px and 40 px apart give 2500, a
                            // double tap.
                            isDoubleTap = ((deltaX * deltaX + deltaY * deltaY) < doubleTapSlopSquare);
                        } else {

                            isDoubleTap = false;
                        }
                    } else {

                        isDoubleTap = false;
                    }

                    if (isDoubleTap) {

                        // The held-back single tap was already removed above, so only the double
                        // tap is reported, on the next up.
                        doubleTapDetected = true;
                    }
                }

                if (hadTapMessage && !doubleTapDetected) {

                    // Not a double tap, so the earlier tap is delivered now, before its down
                    // event is replaced.
                    handleMessage(handler.obtainMessage(MSG_SHOW_PRESS));
                }

                if (lastDownEvent != null) {

                    lastDownEvent.recycle();
                }

                // Keeps a copy because the framework may reuse the event object once this call
                // returns.
                lastDownEvent = MotionEvent.obtain(event);

                break;
            }

            case MotionEvent.ACTION_UP: {

                if (doubleTapDetected) {

                    // The double tap fires on the second up unless it was dragged or became a
                    // long press, and the long press scheduled by the second down is cancelled.
                    if (inTapRegion && !inLongPress) {
                        handler.sendEmptyMessage(MSG_DOUBLE_TAP);
                    }
                    doubleTapDetected = false;
                    handler.removeMessages(MSG_LONG_PRESS);
                } else if (inTapRegion) {

                    if (getListeners().doubleTapListener != null) {

                        // Delay the single tap until a double tap has been ruled out.
                        handler.sendEmptyMessageDelayed(MSG_SHOW_PRESS, doubleTapTimeout);
                    } else {

                        // With no double-tap listener, the tap is queued at once.
                        handler.sendEmptyMessage(MSG_SHOW_PRESS);
                    }
                }

                // After a long press, the single tap queued just above is removed again, and
                // lastUpEvent keeps the earlier up.
                if (inLongPress) {

                    inLongPress = false;
                    handler.removeMessages(MSG_SHOW_PRESS);
                    handler.removeMessages(MSG_LONG_PRESS);
                } else {

                    if (lastUpEvent != null) {

                        lastUpEvent.recycle();
                    }

                    // The next down measures its double-tap interval from this up's time.
                    lastUpEvent = MotionEvent.obtain(event);
                    handler.removeMessages(MSG_LONG_PRESS);
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {

                if (!inLongPress && inTapRegion) {

                    // Example: a touch slop of 8 px gives 64; a move 6 px right and 6 px down
                    // gives 72, which cancels the pending tap and long press for the rest of the
                    // gesture.
                    int deltaX = (int) (event.getX() - downX);
                    int deltaY = (int) (event.getY() - downY);

                    int distance = (deltaX * deltaX + deltaY * deltaY);
                    if (distance > touchSlopSquare) {

                        handler.removeMessages(MSG_SHOW_PRESS);
                        handler.removeMessages(MSG_LONG_PRESS);
                        inTapRegion = false;
                    }

                    if (distance > doubleTapSlopSquare) {

                        inDoubleTapSlop = false;
                    }
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL: {

                // Removes all queued callbacks and resets every flag; the saved down and up copies
                // stay.
                handler.removeMessages(MSG_SHOW_PRESS);
                handler.removeMessages(MSG_LONG_PRESS);
                handler.removeMessages(MSG_DOUBLE_TAP);

                inLongPress = false;
                inTapRegion = false;
                inDoubleTapSlop = false;
                doubleTapDetected = false;
                break;
            }
        }
        // Never intercepts, so the RecyclerView and its children still receive every event.
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {

        MotionEvent event;
        View view;

        switch (msg.what) {
            case MSG_SHOW_PRESS: {

                // For a tap flushed by a new down this is still the earlier down, because the
                // flush runs before the copy is replaced.
                event = lastDownEvent;
                if (getListeners().singleTapListener != null) {

                    // No child is found over empty space and NO_POSITION is skipped, so listeners
                    // only get a real child and a valid adapter position.
                    view = findChildView(event);
                    if (view != null) {

                        int position = recyclerView.getChildAdapterPosition(view);
                        if (position != RecyclerView.NO_POSITION) {

                            getListeners().singleTapListener.onSingleTap(recyclerView, view, position);
                        }
                    }
                }
                break;
            }

            case MSG_LONG_PRESS: {

                // Cancel single tap.
                handler.removeMessages(MSG_SHOW_PRESS);

                // Marks the gesture so that the moves and the up that follow are treated as part
                // of the long press.
                inLongPress = true;
                event = lastDownEvent;
                if (getListeners().longPressListener != null) {

                    view = findChildView(event);
                    if (view != null) {

                        int position = recyclerView.getChildAdapterPosition(view);
                        if (position != RecyclerView.NO_POSITION) {
                            getListeners().longPressListener.onLongPress(recyclerView, view, position);
                        }
                    }
                }
                break;
            }

            case MSG_DOUBLE_TAP: {

                event = lastDownEvent;
                if (getListeners().doubleTapListener != null) {

                    view = findChildView(event);
                    if (view != null) {

                        int position = recyclerView.getChildAdapterPosition(view);
                        if (position != RecyclerView.NO_POSITION) {
                            getListeners().doubleTapListener.onDoubleTap(recyclerView, view, position);
                        }
                    }
                }
                break;
            }
        }
        return false;
    }

    public View findChildView(MotionEvent event) {
        // Hit-tests the event's coordinates against the RecyclerView's children and returns null
        // over empty space.
        return recyclerView.findChildViewUnder(event.getX(), event.getY());
    }

    /**
     * RecyclerView calls this only after onInterceptTouchEvent returns true, which never happens
     * here.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Inner holder for the three optional callbacks; a listener left null is not called.
     */
    public class GestureListeners {

        public OnSingleTapListener singleTapListener;
        public OnLongPressListener longPressListener;
        public OnDoubleTapListener doubleTapListener;
    }

    public interface OnSingleTapListener {

        void onSingleTap(RecyclerView recyclerView, View view, int position);
    }

    public interface OnLongPressListener {

        void onLongPress(RecyclerView recyclerView, View view, int position);
    }

    public interface OnDoubleTapListener {

        void onDoubleTap(RecyclerView recyclerView, View view, int position);
    }
}
