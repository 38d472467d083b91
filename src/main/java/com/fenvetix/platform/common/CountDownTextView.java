/*
 * A TextView that drives a CountDownTicker. startCountDown toggles: when the view is idle it
 * starts the ticker and disables the view, and when a countdown is running it stops it. Stopping
 * restores the ticker's state, cancels it and drops it, so the next start builds a new one.
 */
package com.fenvetix.platform.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountDownTextView extends TextView{
	
	private CountDownTicker countDownTimer;
	
	public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public CountDownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CountDownTextView(Context context) {
		super(context);
	}
	
	/**
	 * 开始计时，正在计时时则停止
	 */
	public final void startCountDown() {
		if (countDownTimer == null) {
			countDownTimer = new CountDownTicker(this);
		}
		// A second call during a countdown stops it instead of restarting it.
		if (countDownTimer.running) {
			stopCountDown();
			return;
		}
		if (countDownTimer != null) {
			countDownTimer.running = true;
			countDownTimer.start();
			setEnabled(false);
		}
	}
	
	/**
	 * 停止计时
	 */
	public final void stopCountDown() {
		if (countDownTimer != null && countDownTimer.running) {
			countDownTimer.running = false;
			countDownTimer.restore();
			countDownTimer.cancel();
			// The ticker is dropped, so the next startCountDown creates a fresh one.
			countDownTimer = null;
		}
	}
}
