/*
 * Runs the owner's timing loop. It sets owner.running, clears the deadline, and then every 200 ms
 * checks owner.deadline while running stays true. Once a set deadline has passed, it clears the
 * deadline and advances the decoder by owner.state: prepare, begin, resume or finish, or a timeout
 * error for any other state.
 */
package app.swipe3;

import android.content.Intent;
import android.content.IntentFilter;
import app.util2.StringUtils2;

public class HeadsetPlugPoller implements Runnable {
	@Override
	public void run() {
		this.owner.running = true;
		this.owner.deadline = -1;
		IntentFilter intentFilter = StringUtils2.createFilter("android.intent.action.HEADSET_PLUG");
		while (this.owner.running) {
			try {
				Thread.sleep(200);
				long deadline = owner.deadline;
				// A deadline of zero or below means none is armed, so nothing happens.
				if (deadline > 0) {
					if (deadline < System.currentTimeMillis()) {
						owner.deadline = -1;
						// Deadline expired: advance according to the current state.
						switch (owner.state) {
						case 0:
							owner.decoder.prepare();
							break;
						case 1:
							owner.decoder.begin();
							break;
						case 2:
						case 4:
							owner.decoder.resume();
							break;
						case 5:
							owner.decoder.finish();
							break;
						default:
							owner.decoder.reportError(ErrorCode.TIMEOUT_ERROR);
						}
					} else if ((owner.state == 0)) {
						Intent state = null;
						state = owner.decoder.context.registerReceiver(null, intentFilter);
						if (AudioWorker.isPlugged(state)) {
							owner.deadline = -1;
							continue;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final AudioWorker owner;

	public HeadsetPlugPoller(AudioWorker s) {
		this.owner = s;
	}
}
