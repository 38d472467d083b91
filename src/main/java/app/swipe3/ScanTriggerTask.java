/*
 * Runnable wrapper that calls scan on the given ReaderChannel.
 */
package app.swipe3;

public class ScanTriggerTask implements Runnable {
	public final ReaderChannel target;

	public ScanTriggerTask(ReaderChannel c) {
		target = c;
	}

	@Override
	public void run() {
		target.scan();
	}

}
