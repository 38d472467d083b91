/*
 * Serves as the driver for ME-series terminals. It creates a MESeriesDevice per session, offers
 * one connector on the base driver's shared executor, and returns a new KeepAliveStrategy for
 * every connection. The strategy asks to be checked every 3000 ms, probing with a key request that
 * has a 300 ms timeout. It reports a 200 ms retry interval and a retry limit of -1. It never asks
 * for wake-up but can send a wake-up request with a 2000 ms timeout.
 */
package com.newland.me11;

import com.newland.me11.mtype.conn.DeviceConnParams;
import com.newland.mobjack.KeyResponse;
import com.newland.mobjack.KeyResponse.KeyResponseData;
import com.newland.mobjack.InputResult;
import com.newland.mobjack.DeviceContext;
import com.newland.mobjack.BaseDeviceDriver;
import com.newland.mobjack.DefaultDeviceConnector;
import com.newland.mobjack.DeviceHandle;
import com.newland.mobjack.DeviceConnector;
import com.newland.mobjack.DeviceSession;
import com.newland.mobjack.KeepAlivePolicy;

import java.util.ArrayList;
import java.util.List;

public class MESeriesDriver extends BaseDeviceDriver {

	/**
	 * The list is static, public and mutable. Every instance shares it, and getConnectors returns
	 * it as is.
	 */
	public static final List<DeviceConnector> providers = new ArrayList<DeviceConnector>();

	static {
		providers.add(new DefaultDeviceConnector(BaseDeviceDriver.getSharedExecutor()));
	}

	@Override
	public DeviceContext createDevice(DeviceSession deviceHandle) {
		return new MESeriesDevice(deviceHandle);
	}

	@Override
	public KeepAlivePolicy createKeepAlivePolicy(final DeviceConnParams connParams) {
		// connParams is ignored, so every connection gets the same fixed timings.
		return new KeepAliveStrategy();
	}

	@Override
	public List<DeviceConnector> getConnectors() {
		return providers;
	}

	/**
	 * The class is inner (non-static), so each instance holds a reference to the driver that
	 * created it.
	 */
	public class KeepAliveStrategy implements KeepAlivePolicy {

		@Override
		public int checkAlive(final DeviceHandle deviceHandle) throws Exception {
			if (deviceHandle == null) {
				return -1;
			}

			final KeyResponseData response = (KeyResponseData) deviceHandle.send(new KeyResponse(), 300L);
			if (response == null) {
				return -1;
			}
			if (response.isSuccess()) {
				return response.getKeyCode();
			}
			return -1;
		}

		@Override
		public boolean needsWakeUp() {
			return false;
		}

		@Override
		public void wakeUp(final DeviceHandle deviceHandle) throws Exception {
			// A null handle is ignored. Otherwise an InputResult request is sent with the same
			// 2000 ms that getWakeUpTimeout reports.
			if (deviceHandle != null) {
				deviceHandle.send(new InputResult(), 2000L);
			}
		}

		@Override
		public boolean needsCheck() {
			return true;
		}

		@Override
		public long getCheckInterval() {
			return 3000L;
		}

		@Override
		public long getRetryInterval() {
			return 200L;
		}

		@Override
		public int getMaxRetries() {
			return -1;
		}

		@Override
		public long getCheckTimeout() {
			// This matches the 300 ms hard-coded in checkAlive. Changing one without the other
			// makes them differ.
			return 300L;
		}

		@Override
		public long getWakeUpTimeout() {
			return 2000L;
		}
	}

}
