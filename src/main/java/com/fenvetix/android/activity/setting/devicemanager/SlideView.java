/*
 * A horizontal layout whose content scrolls left to reveal a delete button. handleTouch is fed by
 * the list. Mostly horizontal drags move the scroll, clamped to the range 0 to deleteButtonWidth.
 * On release the row snaps open or closed through a Scroller, which computeScroll drives frame by
 * frame. Each press and release is reported to OnSlideListener as state 1, 0 or 2.
 */
package com.fenvetix.android.activity.setting.devicemanager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.fenvetix.android.R;

public class SlideView extends LinearLayout {
	public Context context;
	public Scroller scroller;
	public OnSlideListener slideListener;

	public LinearLayout contentLayout;

	/**
	 * Starts as 80 dp; initViews converts it to pixels, so after construction it holds pixels (for
	 * example, 160 px at density 2).
	 */
	public int deleteButtonWidth = 80;

	/**
	 * Coordinates of the previous event, used to compute per-move deltas.
	 */
	public int lastX = 0;
	public int lastY = 0;

	public SlideView(Context context) {
		super(context);
		initViews();
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public final void initViews() {
		this.context = getContext();
		scroller = new Scroller(context);
		setOrientation(LinearLayout.HORIZONTAL);
		inflate(context, R.layout.device_del_slide_view_merge, this);

		contentLayout = (LinearLayout) findViewById(R.id.slidview_content);

		deleteButtonWidth = Math
				.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						deleteButtonWidth, getResources().getDisplayMetrics()));
	}

	/**
	 * 如果状态是打开的，关闭View；否则不做任何处理
	 */
	public void closeIfOpen() {
		// A scrollX of 0 means closed; any other value is partly or fully open.
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame moves to its current offset, and postInvalidate
		// schedules the next computeScroll until it finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public void setButtonText(CharSequence text) {
		((TextView) findViewById(R.id.device_del)).setText(text);
	}

	public void setContentView(View view) {
		contentLayout.addView(view);
	}

	public void setOnSlideListener(OnSlideListener slideListener) {
		this.slideListener = slideListener;
	}

	public void handleTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stopping an unfinished snap lets the finger take over from the current position.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			if (slideListener != null) {
				slideListener.onSlideStateChanged(this, 1);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = x - lastX; // 偏移量的向量，方向表示偏移方向，大小表示偏移量的多少
			int deltaY = y - lastY;
			// A move drags the row only when it is at least twice as horizontal as vertical, which
			// leaves vertical list scrolling alone. For example, dx = -10 and dy = 4 gives 10 ≥ 8,
			// so scrollX grows by 10 and the content shifts left.
			if (Math.abs(deltaX) >= 2 * Math.abs(deltaY) && deltaX != 0) {
				int newScrollX = scrollX - deltaX;
				if (newScrollX < 0) {
					newScrollX = 0;
				} else if (newScrollX > deleteButtonWidth) {
					newScrollX = deleteButtonWidth;
				}
				scrollTo(newScrollX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			// The row opens only past three quarters of the button width. With a width of 160 px,
			// scrollX 121 opens (121 − 120 > 0) and scrollX 120 closes.
			if (scrollX - deleteButtonWidth * 0.75 > 0) { // 根据当前View被打开的幅度确定打开或关闭View
				scrollX = deleteButtonWidth;
			} else {
				scrollX = 0;
			}
			smoothScrollTo(scrollX);
			if (slideListener != null) {
				slideListener.onSlideStateChanged(this, scrollX == 0 ? 0 : 2);
			}
			break;
		default:
			break;
		}
		// Updated after every event, including the down, so the first move is measured from the
		// touch-down point.
		lastX = x;
		lastY = y;
	}

	public final void smoothScrollTo(int newScrollX) {
		int scrollX = getScrollX();
		int deltaX = newScrollX - scrollX;
		// Duration is 3 ms per pixel; for example, a 160 px snap takes 480 ms.
		scroller.startScroll(scrollX, 0, deltaX, 0, Math.abs(deltaX) * 3);
		invalidate();
	}

	public interface OnSlideListener {
		/**
		 * state：0 关闭，1 按下，2 打开
		 */
		public void onSlideStateChanged(View view, int state);
	}
}
