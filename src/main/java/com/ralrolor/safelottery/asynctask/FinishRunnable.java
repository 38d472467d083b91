/*
 * Tells the timer's listener, if one is set, that the countdown has ended, and swallows any
 * exception the callback throws.
 */
package com.ralrolor.safelottery.asynctask;

class FinishRunnable implements Runnable {
	final MyCountTimer timer;
	
	FinishRunnable(final MyCountTimer timerP) {
		this.timer = timerP;
	}

	@Override
	public void run() {
		try {
			if (this.timer.listener != null) {
				this.timer.listener.onCountdownFinished();
			}
		} catch (Exception e) {
		}
	}
}
