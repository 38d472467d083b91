/*
 * Forwards a timeout event to the host delegate's listener when both the delegate and that
 * listener are present, reaching the listener by casting the delegate to SwiperListenerImpl.
 */
package app.swipe3;

import app.device.impl.SwiperListenerImpl;
import card.reader.CardReaderDevice.CardReaderDeviceListener;
import com.newland.mobjack_me30e.inner.MobileMSRImpl;

public class TimeoutNotifier implements Runnable {

	public final MobileMSRImpl host;

	public TimeoutNotifier(MobileMSRImpl s) {
		host = s;
	}

	@Override
	public void run() {
		if (MobileMSRImpl.peekDelegate(host) != null) {
			final CardReaderDeviceListener l = ((SwiperListenerImpl) MobileMSRImpl.peekDelegate(host)).listener;
			if (l != null) {
				l.onTimeout();
			}
		}
	}

}
