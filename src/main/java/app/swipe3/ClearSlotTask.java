/*
 * Drops whatever value is waiting in the host reader state's pendingSlot by setting it to null.
 */
package app.swipe3;

import com.newland.mobjack_me30e.inner.MobileMSRImpl;

public class ClearSlotTask implements Runnable {

	public final MobileMSRImpl host;

	public ClearSlotTask(MobileMSRImpl s) {
		host = s;
	}

	@Override
	public void run() {
		MobileMSRImpl.getReaderState(host).pendingSlot = null;
	}

}
