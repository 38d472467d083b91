/*
 * Exposes the device's security functions by sending command objects through the inherited execute
 * call and repackaging the replies: identity fields come back as a GetDeviceInfo, and random bytes
 * as a raw array. It reports itself as the standard COMMON_SECURITY module, with no extended type.
 */
package com.newland.me.security;

import com.newland.me.deviceinfo.DeviceInfo2;
import com.newland.me.deviceinfo.RandomNumResponse;
import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.module.common.security.GetDeviceInfo;
import com.newland.me11.mtype.module.common.security.SecurityModule;
import com.newland.mtypex.BaseDevice;
import com.newland.mobjack.BaseModule;

import java.util.concurrent.TimeUnit;

public class SecurityModuleImpl extends BaseModule implements SecurityModule {

	public static final int DEFAULT_TIMEOUT_SECONDS = 15;
	
	public SecurityModuleImpl(BaseDevice handle) {
		super(handle);
	}

	@Override
	public GetDeviceInfo getDeviceInfo() {
		// Waits at most DEFAULT_TIMEOUT_SECONDS, that is 15 seconds. Each field of the cast record
		// is then copied one to one into the returned value.
		DeviceInfo2.Record re = (DeviceInfo2.Record) execute(new DeviceInfo2(), DEFAULT_TIMEOUT_SECONDS,
				TimeUnit.SECONDS);
		return new GetDeviceInfo(re.getCsn(), re.getKsn(), re.getUdid(),re.getAppVersion(), re.getFirmwareVersion(), re
				.getBootVersion(), re.getPid(), re.getVid(), re.getModel(), re.getHardwareVersion(), re.getCustomerSn(), re.getDeviceType());
	}

	@Override
	public byte[] getSecurityRandom() {
		// Uses the execute overload without a timeout argument, unlike getDeviceInfo. A null body
		// is turned into a NullPointerException with a message rather than failing later on
		// getRandom.
		RandomNumResponse.Body retbody = (RandomNumResponse.Body) execute(new RandomNumResponse());
		if (retbody == null) {
			throw new NullPointerException("response is null!");
		}
		return retbody.getRandom();
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_SECURITY;
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public boolean isStandardModule() {
		return true;
	}

}
