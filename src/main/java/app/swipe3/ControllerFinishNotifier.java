/*
 * Calls onStopped on the host delegate's listener only when the delegate exists and its listener
 * also implements CardReaderExtendedCallback; a plain listener gets no call. The delegate is cast
 * to SwiperListenerImpl to reach that listener.
 */
package app.swipe3;

import app.device.impl.SwiperListenerImpl;
import card.reader.CardReaderCallback.CardReaderExtendedCallback;
import card.reader.CardReaderDevice.CardReaderDeviceListener;
import com.newland.mobjack_me30e.inner.MobileMSRImpl;

public class ControllerFinishNotifier implements Runnable {

	public final MobileMSRImpl host;

	public ControllerFinishNotifier(MobileMSRImpl s) {
		host = s;
	}

	@Override
	public void run() {
		if (MobileMSRImpl.peekDelegate(host) != null) {
			final CardReaderDeviceListener l = ((SwiperListenerImpl) MobileMSRImpl.peekDelegate(host)).listener;
			if (l != null && l instanceof CardReaderExtendedCallback) {
				((CardReaderExtendedCallback) l).onStopped();
			}
		}
	}

}
