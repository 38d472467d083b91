/*
 * Reports the reader state's pendingEvent to the listener's onError as an integer, then clears
 * pendingEvent. A null event is sent as code 4; otherwise ErrorCodeMapper.toCode maps the event's
 * string form to a code.
 */
package app.swipe3;

import app.device.impl.SwiperListenerImpl;
import app.swiper.SwiperWrapper.SwiperListener;
import card.reader.CardReaderDevice.CardReaderDeviceListener;
import app.pos.device.code.ErrorCodeMapper;
import com.newland.mobjack_me30e.inner.MobileMSRImpl;

public class StatusNotifier implements Runnable {

	public final MobileMSRImpl host;

	public StatusNotifier(MobileMSRImpl s) {
		host = s;
	}

	@Override
	public synchronized void run() {
		if (MobileMSRImpl.peekDelegate(host) != null) {
			final SwiperListener l = MobileMSRImpl.peekDelegate(host);
			final Enum status = MobileMSRImpl.getReaderState(host).pendingEvent;
			final CardReaderDeviceListener listener = ((SwiperListenerImpl) l).listener;
			if (listener != null) {
				listener.onError(status == null ? 4 : ErrorCodeMapper.toCode(status.toString()));
			}
		}
		// Cleared even without a delegate, so an event is reported at most once.
		MobileMSRImpl.getReaderState(host).pendingEvent = null;
	}
}
