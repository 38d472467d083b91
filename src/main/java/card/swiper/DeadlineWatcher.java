/*
 * Runs on the low-priority thread that start() launches and polls the shared ActionTimer every 200
 * ms until its running flag is cleared. When the deadline passes it clears it first, then runs the
 * action the session last scheduled. Actions 2 to 4 reset the session, 5 resends the last frame,
 * and any other value reports SwiperError.TIMEOUT. While action 0 is pending, a connected headset
 * clears the deadline instead.
 */
package card.swiper;

import android.content.Intent;
import android.content.IntentFilter;

import app.util2.StringUtils2;

// 计时线程
public class DeadlineWatcher implements Runnable {

	public final ActionTimer scheduler;

	public DeadlineWatcher(ActionTimer actionTimer) {
		scheduler = actionTimer;
	}

	@Override
	public void run() {
		scheduler.running = true;
		// Any deadline set before the thread starts is dropped here.
		scheduler.deadline = -1;
		IntentFilter filter = StringUtils2.newIntentFilter(Intent.ACTION_HEADSET_PLUG);

		while (scheduler.running) {
			try {
				Thread.sleep(200);
				if (scheduler.deadline > 0) {
					if (scheduler.deadline < System.currentTimeMillis()) {
						scheduler.deadline = -1;
						switch (scheduler.action) {
							case 0:
								scheduler.session.cancel();
								continue;
							case 1:// 检查设备是否支持音频协议
								// start() zeroes detectCount, so the first two expiries without
								// power-on rebroadcast the prefix frame and wait another 2300 ms,
								// and the third cancels; once powerOn is true an expiry does
								// nothing more.
								scheduler.session.detectCount++;
								if (!scheduler.session.powerOn) {
									// 连续广播无效
									if (scheduler.session.detectCount > 2) {
										scheduler.session.cancel();
										continue;
									} else {
										// Clearing waiting lets onResponse answer the next 0xF1
										// frame again.
										scheduler.session.waiting = false;
										byte[] data = SwiperController.buildFrame(SwiperController.COMMAND_PREFIX, (byte) 0x60);
										SwiperController.getCardReader(scheduler.session.controller).send(data, false);// 广播后重新检测
										scheduler.session.scheduleCheck(2300);
									}
								}
								continue;
							case 2:
								scheduler.session.resetSession();
								continue;
							case 3:// 分帧接收超时
								scheduler.session.resetSession();
								continue;
							case 4:
								scheduler.session.resetSession();
								continue;
							case 5:// 需要重发处理
								scheduler.session.resend();
								continue;
							default:
								scheduler.session.handleError(SwiperError.TIMEOUT);
								continue;
						}
					} else {
						if (scheduler.action == 0)
							if (ActionTimer.isHeadsetConnected(scheduler.session.mCtx.registerReceiver(null, filter))) {
								scheduler.deadline = -1;
							}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
