/*
 * Holds the state shared by the controller, its CardSession and the DeadlineWatcher thread: a
 * deadline in wall-clock milliseconds (-1 means none), the action code to run when it passes, and
 * the flag that keeps the watcher loop alive.
 */
package card.swiper;

import android.content.Intent;

/**
 * 刷卡超时控制对象
 */
public final class ActionTimer {
	public Thread thread;
	public volatile boolean running;
	public volatile long deadline;
	public int action;
	public SwiperController.CardSession session;

	public ActionTimer(SwiperController.CardSession session) {
		this.session = session;
		running = false;
		deadline = -1;
	}

	public void stop() {
		try {
			if (running) {
				running = false;
				// Waits at most 30 ms, so the watcher may still be inside its 200 ms sleep when
				// this returns.
				thread.join(30);
				thread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查耳机是否插入
	 */
	public static boolean isHeadsetConnected(Intent intent) {
		boolean state = false;
		if (intent != null) {
			int headsetPlugged = intent.getExtras().getInt("state");
			int mic = intent.getExtras().getInt("microphone");
			// Needs both extras at 1 or more, so a plug without a microphone counts as not
			// connected; a null intent also gives false.
			if (headsetPlugged >= 1 && mic >= 1) {
				state = true;
			}
		}
		return state;
	}

}
