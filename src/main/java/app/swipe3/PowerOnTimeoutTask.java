/*
 * Timer callback for a power-on wait. With stopOnExpire set it stops the host's swiper; otherwise
 * it records error code -2 on the reader state.
 */
package app.swipe3;

import com.newland.mobjack_me30e.inner.MobileMSRImpl;
import java.util.TimerTask;

public class PowerOnTimeoutTask extends TimerTask {

	public final MobileMSRImpl host;
	public final boolean stopOnExpire;

	public PowerOnTimeoutTask(MobileMSRImpl s, boolean a) {
		host = s;
		stopOnExpire = a;
	}

	@Override
	public void run() {
		if (stopOnExpire) {
			host.stopCSwiper();
		} else {
			MobileMSRImpl.getReaderState(host).setError(new ErrorCode(-2, "上电响应失败"));
		}
	}

}
