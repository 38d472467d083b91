/*
 * Keep-alive strategy with probing turned off. supportsProbe and requiresProbe return false and
 * the probe settings are -1 or 0. keepAlive sends an InputResult with a 3000 ms timeout. The
 * interval is intervalSeconds converted to milliseconds, so 3 gives 3000.
 */
package com.newland.me11;

import com.newland.mobjack.DeviceHandle;
import com.newland.mobjack.InputResult;
import com.newland.mobjack.KeepAliveStrategy;

import java.util.concurrent.TimeUnit;

public class DefaultME3xKeepAliveStrategy implements KeepAliveStrategy {
	public int intervalSeconds;

	public DefaultME3xKeepAliveStrategy(int intervalSeconds) {
		this.intervalSeconds = intervalSeconds;
	}

	@Override
	public int probe(DeviceHandle h) throws Exception {
		return 0;
	}

	@Override
	public boolean supportsProbe() {
		return false;
	}

	@Override
	public void keepAlive(DeviceHandle h) throws Exception {
		// Null or closed handles are skipped, so nothing is sent on them.
		if (h != null) {
			if (!h.isClosed()) {
				h.execute(new InputResult(), getKeepAliveTimeout());
			}
		}
	}

	@Override
	public boolean requiresProbe() {
		return false;
	}

	@Override
	public long getKeepAliveInterval() {
		return TimeUnit.SECONDS.toMillis(intervalSeconds);
	}

	@Override
	public long getProbeInterval() {
		return -1;
	}

	@Override
	public int getProbeRetryCount() {
		return -1;
	}

	@Override
	public long getProbeTimeout() {
		return -1;
	}

	@Override
	public long getKeepAliveTimeout() {
		return 3000;
	}
}
