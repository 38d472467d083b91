/*
 * Connection parameters that select the AUDIOINOUT_V100 connection type and carry a swiper
 * listener, with no key-value parameters of their own.
 */
package com.newland.me11.mtypex.audioport;

import com.newland.me11.mtype.conn.DeviceConnParams;
import com.newland.me11.mtype.conn.DeviceConnType;
import com.newland.mobjack.SwiperDelegate;

import java.util.Set;

public class AudioPortV100ConnParams implements DeviceConnParams {
	
	/**
	 * Null when the no-argument constructor is used.
	 */
	public SwiperDelegate.SwiperListener listener;
	
	public AudioPortV100ConnParams(SwiperDelegate.SwiperListener listener) {
		this.listener = listener;
	}

	public AudioPortV100ConnParams() {
	}

	@Override
	public DeviceConnType getConnectType() {
		return DeviceConnType.AUDIOINOUT_V100;
	}

	public SwiperDelegate.SwiperListener getListener() {
		return listener;
	}

	@Override
	public String getParam(String arg0) {
		// Returns null for any key, since no key-value parameters are kept.
		return null;
	}

	@Override
	public Set<String> getParamKeys() {
		// Null rather than an empty set, so callers must check before iterating.
		return null;
	}

}
