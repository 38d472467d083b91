/*
 * Counts down while redrawing four digit views once per second: minute tens, minute ones, second
 * tens and second ones. Once the count ends, it waits 1.5 seconds and then runs FinishRunnable,
 * which calls listener.onCountdownFinished.
 */
package com.ralrolor.safelottery.asynctask;

import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.TextView;

public class MyCountTimer extends CountDownTimer {

	private TextView minuteTensView;
	private TextView minuteOnesView;
	private TextView secondTensView;
	private TextView secondOnesView;
	public OnCountTimer listener;

	public MyCountTimer(long millisInFuture, TextView minuteTensView,
			TextView minuteOnesView, TextView secondTensView,
			TextView secondOnesView) {
		super(millisInFuture, 1000);
		this.minuteTensView = minuteTensView;
		this.minuteOnesView = minuteOnesView;
		this.secondTensView = secondTensView;
		this.secondOnesView = secondOnesView;
	}

	@Override
	public void onFinish() {
		// new Handler() binds to the looper of the thread running onFinish, so the listener runs
		// on that thread after the delay.
		new Handler().postDelayed(new FinishRunnable(this), 1500);
		this.cancel();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		this.minuteTensView.setText(formatMinutes(millisUntilFinished, 0));
		this.minuteOnesView.setText(formatMinutes(millisUntilFinished, 1));
		this.secondTensView.setText(formatSeconds(millisUntilFinished, 0));
		this.secondOnesView.setText(formatSeconds(millisUntilFinished, 1));
	}

	/**
	 * Hours and days are dropped, so only 0 to 59 minutes show. For example, 3,725,000 ms is 1 h 2
	 * min 5 s and gives minute digits 0 and 2; dicits 0 selects the tens digit and any other value
	 * the ones digit.
	 */
	private static String formatMinutes(long millisUntilFinished, int dicits) {
		long tmpMillis = millisUntilFinished % 86400000;
		tmpMillis = tmpMillis % 3600000;
		long minutes = tmpMillis / (1000 * 60);

		String result = "";
		if (dicits == 0) {
			result = result + (minutes / 10);
		} else {
			result = result + (minutes % 10);
		}

		return result;
	}

	/**
	 * In the same example, 5,000 ms remain within the minute, giving second digits 0 and 5.
	 */
	private static String formatSeconds(long millisUntilFinished, int dicits) {
		long tmpMillis = millisUntilFinished % 86400000;
		tmpMillis = tmpMillis % 3600000;
		tmpMillis = tmpMillis % (1000 * 60);
		long seconds = tmpMillis / 1000;

		String result = "";
		if (dicits == 0) {
			result = result + (seconds / 10);
		} else {
			result = result + (seconds % 10);
		}
		return result;
	}

	public interface OnCountTimer {
		
		public void onCountdownFinished();

	}

}
