/*
 * Shared base for the device classes. The constructor calls the abstract initModules, so each
 * subclass fills standardModules, keyed by ModuleType, and exModules, keyed by string. Module
 * lookups, the supported-module lists, getDeviceInfo and setCSN all read those maps. Device-level
 * commands such as echo, date, parameters, battery and power are each sent as a single request
 * through the inherited execute. updateApp streams an app image in 3 KB chunks and checks each
 * chunk's SHA-1 against the hash the device reports. It then sends an END stage and, if the device
 * accepts it, destroys the connection.
 */
package com.newland.me11;

import com.newland.me11.mtype.BatteryInfoResult;
import com.newland.me11.mtype.DeviceInfo;
import com.newland.me11.mtype.DeviceInvokeException;
import com.newland.me11.mtype.DeviceState;
import com.newland.me11.mtype.Module;
import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;
import com.newland.me11.mtype.module.common.security.SecurityModule;
import com.newland.me11.mtype.tlv.TLVPackage;
import com.newland.me11.mtype.util.Dump;
import com.newland.mobjack.BatteryInfoRequest;
import com.newland.mobjack.DeviceChannel;
import com.newland.mobjack.DeviceContext;
import com.newland.mobjack.EchoRequest;
import com.newland.mobjack.GetDeviceDateRequest;
import com.newland.mobjack.GetDeviceParamsRequest;
import com.newland.mobjack.InputResult;
import com.newland.mobjack.PowerRequest;
import com.newland.mobjack.SetDeviceDateRequest;
import com.newland.mobjack.SetDeviceParamsRequest;
import com.newland.mobjack.UpdateRequest;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class AbstractMESeriesDevice extends DeviceContext {
	public DeviceLogger logger = DeviceLoggerFactory.getLogger(getClass()
			.getName());
	/**
	 * Both maps are HashMaps, so the supported-module arrays come out in no fixed order. A second
	 * put under the same key replaces the earlier module.
	 */
	public final Map<ModuleType, Module> standardModules = new HashMap<ModuleType, Module>();
	public final Map<String, Module> exModules = new HashMap<String, Module>();

	public AbstractMESeriesDevice(DeviceChannel dh) {
		super(dh);
		// Field initialisers of this class run before this line, so the maps exist when
		// initModules fills them. A subclass's own field initialisers run only after super
		// returns, so initModules must not rely on them.
		initModules();
	}

	public abstract void initModules();

	/**
	 * Sends one chunk and requires response code "00"; otherwise it throws DeviceInvokeException
	 * carrying that code. It then compares the SHA-1 of chunkData from offset for copySize bytes
	 * with the device's hash, and throws with both hex dumps on a mismatch.
	 */
	private void verifyChunkHash(UpdateRequest updateRequest, byte[] chunkData,
			int offset, int copySize) throws NoSuchAlgorithmException {
		byte[] localHash = computeSha1(chunkData, offset, copySize);
		UpdateRequest.UpdateResponse resp = (UpdateRequest.UpdateResponse) execute(updateRequest);
		if (!resp.getCode().equals("00")) {
			throw new DeviceInvokeException(resp.getCode(),
					"failed to invode update!");
		}
		byte[] deviceHash = resp.getHash();
		if (!Arrays.equals(localHash, deviceHash)) {
			throw new DeviceInvokeException("expected sha-1 :"
					+ Dump.getHexDump(localHash) + ", but actually is: "
					+ Dump.getHexDump(deviceHash));
		}
	}

	private void sendAppStream(InputStream is) throws IOException,
			NoSuchAlgorithmException {
		// The buffer holds 3072 bytes and is reused for every read. Only the first read bytes are
		// sent and hashed, so a final read of 1000 bytes sends exactly 1000.
		byte[] data = new byte[1024 * 3];
		int read = -1;
		boolean isStart = true;
		boolean completed = false;
		try {
			// The first chunk is tagged START and every later one UPDATING. An empty stream sends
			// no chunk at all, only END.
			while ((read = is.read(data)) > 0) {
				UpdateRequest updateReq;
				if (isStart) {
					updateReq = new UpdateRequest(UpdateRequest.UpdateStage.START, data, 0,
							read);
					isStart = false;
				} else {
					updateReq = new UpdateRequest(UpdateRequest.UpdateStage.UPDATING, data, 0,
							read);
				}
				verifyChunkHash(updateReq, data, 0, read);
			}
			// Set only after every chunk has been accepted. The finally block uses it to decide
			// whether an END failure is thrown.
			completed = true;
		} finally {
			// END is sent whether the loop finished or threw, with no data and -1 for both offset
			// and length.
			UpdateRequest endUpdateReq = new UpdateRequest(UpdateRequest.UpdateStage.END,
					null, -1, -1);
			boolean endOk = false;
			try {
				UpdateRequest.UpdateResponse endResp = (UpdateRequest.UpdateResponse) execute(endUpdateReq);
				if (!endResp.getCode().equals("00")) {
					throw new DeviceInvokeException(endResp.getCode(),
							"failed to invode update!");
				}
				endOk = true;
			} catch (RuntimeException e) {
				if (completed) {
					throw e;
				}
			}
			// Closes the device after any accepted END, including one that follows a failed chunk;
			// that chunk's exception still propagates afterwards.
			if (endOk) {
				logger.info("update firmware finished! bluetooth disconnected!");
				destroy();
			}
		}
	}

	private byte[] computeSha1(byte[] data, int offset, int copysize)
			throws NoSuchAlgorithmException {
		MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
		messageDigest.update(data, offset, copysize);
		return messageDigest.digest();
	}

	@Override
	public void cancelCurrentExecute() {
		super.executor.cancel();
	}

	@Override
	public boolean echo(byte[] testData) {
		// Returns true only when the bytes the device echoes back equal testData.
		return Arrays.equals(testData, ((EchoRequest.Response) execute(new EchoRequest(testData))).getData());
	}

	@Override
	public BatteryInfoResult getBatteryInfo() {
		BatteryInfoRequest.Response resp = (BatteryInfoRequest.Response) execute(new BatteryInfoRequest());
		if (resp == null) {
			throw new DeviceInvokeException("failed to invode getBatteryInfo!");
		}
		BatteryInfoResult result = new BatteryInfoResult(resp.getBatteryState(), resp.getChargeState(),
				resp.getBatteryLevel());
		return result;
	}

	@Override
	public Date getDeviceDate() {
		GetDeviceDateRequest.Response response = (GetDeviceDateRequest.Response) execute(new GetDeviceDateRequest());
		return response.getDate();
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		// Delegates to whatever module is registered under COMMON_SECURITY. If a subclass
		// registers none, this method and setCSN throw UnsupportedOperationException.
		SecurityModule securityModule = (SecurityModule) standardModules
				.get(ModuleType.COMMON_SECURITY);
		if (securityModule == null) {
			throw new UnsupportedOperationException("not support this method!");
		} else {
			return securityModule.getDeviceInfo();
		}
	}

	@Override
	public TLVPackage getDeviceParams(int... codes) {
		return ((GetDeviceParamsRequest.Response) execute(new GetDeviceParamsRequest(codes))).getParams();
	}

	@Override
	public DeviceState getDeviceState() {
		throw new UnsupportedOperationException("not support this method");
	}

	@Override
	public Module getExModule(String moduleType) {
		return this.exModules.get(moduleType);
	}

	@Override
	public Module getStandardModule(ModuleType moduleType) {
		return this.standardModules.get(moduleType);
	}

	@Override
	public String[] getSupportExModule() {
		Set<String> keySet = this.exModules.keySet();
		// Builds a new array on each call, so changing the returned array leaves the map
		// untouched.
		return keySet.toArray(new String[keySet.size()]);
	}

	@Override
	public ModuleType[] getSupportStandardModule() {
		Set<ModuleType> keySet = this.standardModules.keySet();
		return keySet.toArray(new ModuleType[keySet.size()]);
	}

	@Override
	public void reset() {
		// Cancelling comes first so the running command stops. The InputResult is still sent in
		// finally even if cancel throws, and a failure of that send is ignored.
		try {
			executor.cancel();
		} finally {
			try {
				executor.send(new InputResult());
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void setCSN(String csn) {
		SecurityModule securityModule = (SecurityModule) standardModules
				.get(ModuleType.COMMON_SECURITY);
		if (securityModule == null) {
			throw new UnsupportedOperationException("not support this method!");
		} else {
			securityModule.setCSN(csn);
		}
	}

	@Override
	public void setDeviceDate(Date date) {
		execute(new SetDeviceDateRequest(date));
	}

	@Override
	public void setDeviceParams(TLVPackage tlvp) {
		execute(new SetDeviceParamsRequest(tlvp.pack()));
	}

	@Override
	public void shutdown() {
		execute(PowerRequest.shutdown());
	}

	@Override
	public void sleep() {
		execute(PowerRequest.sleep());
	}

	@Override
	public void updateApp(InputStream in) {
		// DeviceInvokeException passes through unchanged, so its device code survives. Any other
		// exception, such as an IOException from the stream or NoSuchAlgorithmException, is
		// wrapped under the message "failed to update app!".
		try {
			sendAppStream(in);
		} catch (DeviceInvokeException e) {
			throw e;
		} catch (Exception e) {
			throw new DeviceInvokeException("failed to update app!", e);
		}
	}

	@Override
	public void updateFirmware(InputStream in) {
		throw new UnsupportedOperationException("not supported this method!");
	}

}
