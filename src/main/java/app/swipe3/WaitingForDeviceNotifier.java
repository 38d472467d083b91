/*
 * When the host has a delegate, sets the host to STATE_WAITING_FOR_DEVICE before calling the
 * listener's onWaitingForDevice, so the state changes even if the listener is null. Without a
 * delegate neither happens.
 */
package app.swipe3;

import app.device.impl.SwiperListenerImpl;
import app.swiper.SwiperWrapper.SwiperState;
import card.reader.CardReaderDevice.CardReaderDeviceListener;
import com.newland.mobjack_me30e.inner.MobileMSRImpl;

public class WaitingForDeviceNotifier implements Runnable {

	public final MobileMSRImpl host;

	public WaitingForDeviceNotifier(MobileMSRImpl s) {
		host = s;
	}

	@Override
	public void run() {
		if (MobileMSRImpl.peekDelegate(host) != null) {
			MobileMSRImpl.setSwiperState(host, SwiperState.STATE_WAITING_FOR_DEVICE);
			final CardReaderDeviceListener l = ((SwiperListenerImpl) MobileMSRImpl.peekDelegate(host)).listener;
			if (l != null) {
				l.onWaitingForDevice();
			}
		}
	}

}
