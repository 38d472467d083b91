/*
 * Provides the ME-series device context. It keeps two module registries, one keyed by ModuleType
 * and one by string name, and fills both once in the constructor. Most device calls wrap a
 * request, pass it to the inherited execute and cast the reply. Device info and CSN go through the
 * registered security module instead. App update streams the input in chunks of up to 3072 bytes
 * and checks each chunk's SHA-1 against the one the device returns. It then sends a closing END
 * request whether or not the chunks succeeded, and destroys this context once END reports success.
 */
package com.newland.me11;

import com.newland.me11.mtype.BatteryInfoResult;
import com.newland.me11.mtype.DeviceInfo;
import com.newland.me11.mtype.DeviceInvokeException;
import com.newland.me11.mtype.DeviceState;
import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;
import com.newland.me11.mtype.module.common.security.SecurityModule;
import com.newland.me11.mtype.tlv.TLVPackage;
import com.newland.me11.mtype.util.Dump;
import com.newland.mobjack.InputResult;
import com.newland.mobjack.FuiouInputModule;
import com.newland.mobjack.CardReaderModule;
import com.newland.mobjack.EmvModuleImpl2;
import com.newland.mobjack.QpbocModuleImpl;
import com.newland.mobjack.ICCardModuleAdapter;
import com.newland.mobjack.KeyBoardModule;
import com.newland.mobjack.LcdModule;
import com.newland.mobjack.IndicatorLightModule;
import com.newland.mobjack.PinInputModule;
import com.newland.mobjack.PrinterModule;
import com.newland.mobjack.NonContactCardModule;
import com.newland.mobjack.SecurityModuleAdapter;
import com.newland.mobjack.FileIOModule;
import com.newland.mobjack.SwiperModuleAdapter;
import com.newland.mobjack.DeviceContext;
import com.newland.mobjack.DeviceSession;
import com.newland.mobjack.BatteryInfoRequest;
import com.newland.mobjack.BatteryInfoRequest.BatteryInfoResponse;
import com.newland.mobjack.DeviceDateRequest;
import com.newland.mobjack.DeviceDateRequest.DeviceDateResponse;
import com.newland.mobjack.SetDeviceDateRequest;
import com.newland.mobjack.PowerRequest;
import com.newland.mobjack.EchoRequest;
import com.newland.mobjack.EchoRequest.EchoResponse;
import com.newland.mobjack.SwiperManager;
import com.newland.mobjack.SwiperManager.DeviceParamsResult;
import com.newland.mobjack.SetDeviceParamsRequest;
import com.newland.mobjack.UpdateRequest;
import com.newland.mobjack.UpdateRequest.UpdateResponse;
import com.newland.mobjack.UpdateRequest.UpdateStage;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MESeriesDevice extends DeviceContext {

	/**
	 * The logger is shared by all instances. Here it is used only to log the end of an app update.
	 */
	public static DeviceLogger logger = DeviceLoggerFactory.getLogger(MESeriesDevice.class);

	/**
	 * initModules fills this map during construction, and getStandardModule and
	 * getSupportStandardModule read it. A HashMap gives no fixed order to the types returned.
	 */
	public final Map<ModuleType, com.newland.me11.mtype.Module> modules = new HashMap<ModuleType, com.newland.me11.mtype.Module>();
	/**
	 * Extension modules are keyed by string name. getExModule returns null for any name that
	 * initModules did not put here.
	 */
	public final Map<String, com.newland.me11.mtype.Module> exModules = new HashMap<String, com.newland.me11.mtype.Module>();

	/**
	 * 构造
	 * 
	 * @param deviceHandle
	 *            设备句柄
	 */
	public MESeriesDevice(DeviceSession deviceHandle) {
		super(deviceHandle);
		// This runs right after super, so both maps are full before any other method of this
		// device can be called. The map fields are final, but their contents can still be changed
		// from outside because the fields are public.
		this.initModules();
	}

	private void initModules() {

		modules.put(ModuleType.COMMON_LCD, new LcdModule(this));
		modules.put(ModuleType.COMMON_KEYBOARD, new KeyBoardModule(this));
		modules.put(ModuleType.COMMON_CARDREADER, new CardReaderModule(this));

		modules.put(ModuleType.COMMON_PRINTER, new PrinterModule(this));

		modules.put(ModuleType.COMMON_PININPUT, new PinInputModule(this));
		modules.put(ModuleType.COMMON_SWIPER, new SwiperModuleAdapter(this));
		modules.put(ModuleType.COMMON_INDICATOR_LIGHT, new IndicatorLightModule(this));

		modules.put(ModuleType.COMMON_ICCARD, new ICCardModuleAdapter(this));
		modules.put(ModuleType.COMMON_SECURITY, new SecurityModuleAdapter(this));
		modules.put(ModuleType.COMMON_EMV, new EmvModuleImpl2(this));
		modules.put(ModuleType.COMMON_NCCARD, new NonContactCardModule(this));
		modules.put(ModuleType.COMMON_QPBOC, new QpbocModuleImpl(this));

		modules.put(ModuleType.COMMON_FILEIO, new FileIOModule(this, this));

		// This is the only extension module. Its string is the exact name callers must pass to
		// getExModule.
		exModules.put("FUIOU_ME31_EXTERNAL", new FuiouInputModule(this));
	}

	@Override
	public void cancelCurrentExecute() {
		commandController.cancel();
	}

	@Override
	public boolean echo(byte[] ping) {
		// The result is true only if the reply data equals the sent bytes byte for byte. If
		// execute returned null, the getData call would throw NullPointerException.
		return Arrays.equals(ping, ((EchoResponse) execute(new EchoRequest(ping))).getData());
	}

	@Override
	public BatteryInfoResult getBatteryInfo() {
		final BatteryInfoResponse response = (BatteryInfoResponse) execute(new BatteryInfoRequest());
		// A null reply becomes DeviceInvokeException rather than a NullPointerException on the
		// next line.
		if (response == null) {
			throw new DeviceInvokeException("failed to invode getBatteryInfo!");
		}
		return new BatteryInfoResult(response.getBatteryState(), response.getChargeState(), response.getBatteryLevel());
	}

	@Override
	public Date getDeviceDate() {
		return ((DeviceDateResponse) execute(new DeviceDateRequest())).getDate();
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		// Device info comes from the module stored under COMMON_SECURITY rather than from a
		// request sent directly.
		return ((SecurityModule) modules.get(ModuleType.COMMON_SECURITY)).getDeviceInfo();
	}

	@Override
	public TLVPackage getDeviceParams(int... tags) {
		// The tags pass unchanged into the request. The reply is cast to DeviceParamsResult to
		// read back the parameters as a TLV package.
		return ((DeviceParamsResult) execute(new SwiperManager(tags))).getParams();
	}

	@Override
	public DeviceState getDeviceState() {
		return null;
	}

	@Override
	public com.newland.me11.mtype.Module getExModule(String moduleName) {
		return exModules.get(moduleName);
	}

	@Override
	public com.newland.me11.mtype.Module getStandardModule(ModuleType moduleType) {
		return modules.get(moduleType);
	}

	@Override
	public String[] getSupportExModule() {
		Set<String> exs = exModules.keySet();
		// The array is presized to the set's size, so toArray fills it and returns it directly.
		// With no entries the result is an empty array.
		String[] _ret = new String[exs.size()];
		return exs.toArray(_ret);
	}

	@Override
	public ModuleType[] getSupportStandardModule() {
		Set<ModuleType> mts = modules.keySet();
		ModuleType[] _ret = new ModuleType[mts.size()];
		return mts.toArray(_ret);
	}

	@Override
	public void reset() {
		// The finally block makes the InputResult request run even if cancel throws. If both
		// throw, the exception from execute is the one that propagates.
		try {
			commandController.cancel();
		} finally {
			execute(new InputResult());
		}
	}

	@Override
	public void setCSN(String csn) {
		SecurityModule module = (SecurityModule) modules.get(ModuleType.COMMON_SECURITY);
		// A missing security entry is reported as UnsupportedOperationException rather than a
		// NullPointerException.
		if (module == null) {
			throw new UnsupportedOperationException("not support this method!");
		}
		module.setCSN(csn);
	}

	@Override
	public void setDeviceDate(Date date) {

		execute(new SetDeviceDateRequest(date));
	}

	@Override
	public void setDeviceParams(TLVPackage params) {
		// params is packed into bytes before sending. A null params throws NullPointerException
		// before any request is made.
		execute(new SetDeviceParamsRequest(params.pack()));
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
	public void updateApp(final InputStream fromData) {

		// A DeviceInvokeException passes through unchanged. IOException, NoSuchAlgorithmException
		// and any other exception are wrapped in one with the message "failed to update app!".
		try {
			streamAppUpdate(fromData);
		} catch (DeviceInvokeException e) {
			throw e;
		} catch (Exception e) {
			throw new DeviceInvokeException("failed to update app!", e);
		}
	}

	// Sends the stream in chunks, then always sends the END stage and disconnects.
	private void streamAppUpdate(final InputStream from) throws IOException, NoSuchAlgorithmException {

		// Each chunk holds at most 3072 bytes. The same array is refilled on each read, which
		// works because each chunk is hashed and sent before the loop reads again.
		byte[] buff = new byte[3072]; // buffer for chunked data
		boolean firstPacket = true;

		try {

			int size = 0;
			// The loop ends when read returns -1 at end of stream, and also on a 0-byte read.
			// Example: 7000 bytes, with each read filling the buffer, give chunks of 3072 (START),
			// 3072 (UPDATING) and 856 (UPDATING).
			while ((size = from.read(buff)) > 0) {

				UpdateRequest aa = null;
				// Only the first chunk is tagged START and every later one is UPDATING. An empty
				// stream sends no START, only the END request.
				if (firstPacket) {
					firstPacket = false;
					aa = new UpdateRequest(UpdateStage.START, buff, 0, size);
				} else {
					aa = new UpdateRequest(UpdateStage.UPDATING, buff, 0, size);
				}

				sendUpdateChunk(aa, buff, 0, size);
			}

		} finally {
			// This runs even when a read or a chunk fails, so END, carrying null data with offset
			// and length -1, is sent either way. If the END reply has a code other than "00", the
			// thrown exception replaces any exception already propagating from the try block, and
			// destroy is skipped.
			UpdateResponse ur = (UpdateResponse) execute(new UpdateRequest(UpdateStage.END, null, -1, -1));
			if (!ur.getCode().equals("00"))
				throw new DeviceInvokeException(ur.getCode(), "failed to invode update!");

			logger.info("update firmware finished! bluetooth disconnected!");
			// destroy is reached only after END returns code "00".
			destroy();
		}
	}

	// The device answers each chunk with its SHA-1, which must match the local one.
	private void sendUpdateChunk(UpdateRequest updateRequest, byte[] data, int offset, int length)
			throws NoSuchAlgorithmException {

		// The expected hash covers exactly the bytes and range the request carries, and it is
		// computed before the request is sent.
		byte[] expectHash = sha1(data, offset, length);
		UpdateResponse ur = (UpdateResponse) execute(updateRequest);
		// Code "00" counts as success. Any other code is thrown inside the exception.
		if (!ur.getCode().equals("00")) {
			throw new DeviceInvokeException(ur.getCode(), "failed to invode update!");
		}

		byte[] actualHash = ur.getHash();

		// Both hashes are hex-dumped into the message, so a mismatch shows the two values side by
		// side.
		if (!Arrays.equals(expectHash, actualHash))
			throw new DeviceInvokeException(new StringBuilder("expected sha-1 :")
					.append(Dump.getHexDump(expectHash)).append(", but actually is: ").append(Dump.getHexDump(actualHash)).toString());

	}

	private byte[] sha1(byte[] data, int offset, int length) throws NoSuchAlgorithmException {
		// A new digest is made for each chunk, so each hash covers only that chunk's bytes and not
		// the stream so far.
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		md.update(data, offset, length);

		return md.digest();
	}

	@Override
	public void updateFirmware(final InputStream fromData) {

		// Only app update is supported on this device; firmware update throws on every call.
		throw new UnsupportedOperationException("not supported yet!");
	}

}
