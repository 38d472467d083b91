/*
 * Delivers the host's pendingKey through onKeyData, but only to a listener that implements
 * CardReaderExtendedCallback, then clears pendingKey in every case. The key's data bytes go out as
 * an uppercase hex string and its index as the decrypt type.
 */
package app.swipe3;

import app.device.impl.SwiperListenerImpl;
import app.swiper.SwiperWrapper.SwiperListener;
import card.reader.CardReaderCallback.CardReaderExtendedCallback;
import card.reader.CardReaderDevice.CardReaderDeviceListener;
import com.newland.mobjack_me30e.inner.MobileMSRImpl;

public class KeyDataNotifier implements Runnable {

	public final MobileMSRImpl host;

	public KeyDataNotifier(MobileMSRImpl s) {
		host = s;
	}

	@Override
	public void run() {
		if (MobileMSRImpl.peekDelegate(host) != null) {
			final KeyData key = MobileMSRImpl.getReaderState(host).pendingKey;
			if (key != null) {
				final SwiperListener l = MobileMSRImpl.peekDelegate(host);
				final String keyName = key.name;
				String ksn = null;
				{
					final StringBuffer buffer = new StringBuffer();
					// Two hex digits per byte; null data yields an empty string.
					for (int n = 0; key.data != null && n < key.data.length; ++n) {
						buffer.append(String.format("%02X", key.data[n]));
					}
					ksn = buffer.toString();
				}
				final int decryptType = key.index;
				final CardReaderDeviceListener listener = ((SwiperListenerImpl) l).listener;
				if (listener != null && listener instanceof CardReaderExtendedCallback) {
					((CardReaderExtendedCallback) listener).onKeyData(keyName, ksn, decryptType);
				}
			}
		}
		// Cleared even when nothing was delivered, so the next run only sees a newly stored key.
		MobileMSRImpl.getReaderState(host).pendingKey = null;
	}

}
