/*
 * Turns the host's pending CardData into the arguments of the listener's onDecodeCompleted call,
 * then clears pendingCard whether or not anything was sent. The KSN bytes become an uppercase hex
 * string and the PAN is masked. The type, flags, sequence, timestamp and both tracks pass through
 * unchanged.
 */
package app.swipe3;

import app.device.impl.SwiperListenerImpl;
import app.swiper.SwiperWrapper.SwiperListener;
import card.reader.CardReaderDevice.CardReaderDeviceListener;
import com.newland.mobjack_me30e.inner.MobileMSRImpl;

public class DecodeCompleteNotifier implements Runnable {

	public final MobileMSRImpl host;

	public DecodeCompleteNotifier(final MobileMSRImpl s) {
		host = s;
	}

	@Override
	public void run() {
		if (MobileMSRImpl.peekDelegate(host) != null) {
			final CardData card = MobileMSRImpl.getReaderState(host).pendingCard;
			if (card != null) {
				final SwiperListener l = MobileMSRImpl.peekDelegate(host);
				final String cardName = card.name;
				String ksn = null;
				{
					final StringBuffer buffer = new StringBuffer();
					// Each byte prints as two hex digits, so bytes 0x0A and (byte) 0xFF give
					// "0AFF", and a null ksn gives an empty string.
					for (int n = 0; card.ksn != null && n < card.ksn.length; ++n) {
						buffer.append(String.format("%02X", card.ksn[n]));
					}
					ksn = buffer.toString();
				}
				final int cardType = card.cardType;
				final int cardEncType = card.cardFlags;
				final int panLength = card.sequence;
				final String panDate = card.timestamp;
				final String pan;
				// Masking needs both ends and a tail of exactly four characters; any other case
				// sends an empty pan.
				if ((card.panHead != null) && (card.panTail != null) && (card.panTail.length() == 4)) {
					// Masked PAN: leading digits, asterisks for the hidden middle, last four digits.
					final StringBuffer masked = new StringBuffer();
					masked.append(card.panHead);
					masked.append(" ");
					// With panLength 16, a six-digit head and a four-digit tail, six asterisks are
					// written, giving "123456 ****** 1234"; a result of zero or less writes none.
					final int hidden = card.panLength - card.panHead.length() - card.panTail.length();
					for (int n = 0; n < hidden; ++n) {
						masked.append("*");
					}
					pan = masked.append(" ").append(card.panTail).toString();
				} else {
					pan = "";
				}
				final String trackData1 = card.track1;
				final String trackData2 = card.track2;
				final CardReaderDeviceListener listener = ((SwiperListenerImpl) l).listener;
				if (listener != null) {
					listener.onDecodeCompleted("", cardName, ksn, cardType, cardEncType, panLength, panDate, pan, trackData1, trackData2);
				}
			}
		}
		// Cleared even when there is no delegate, so the next run only sees a newly stored card.
		MobileMSRImpl.getReaderState(host).pendingCard = null;
	}

}
