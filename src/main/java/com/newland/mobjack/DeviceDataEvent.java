/*
 * Wraps a DeviceData payload in a device event under the given tag and exposes it through a
 * getter.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.event.AbstractDeviceEvent;

public class DeviceDataEvent extends AbstractDeviceEvent
{
	public DeviceData data;

	public DeviceDataEvent(String eventTag, DeviceData data)
	{
		super(eventTag);
		this.data = data;
	}
	
	public DeviceData getData()
	{
		return data;
	}
}
