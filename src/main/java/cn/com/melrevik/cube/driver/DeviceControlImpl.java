/*
 * Drives an audio-channel device through the CubeDriverJni singleton, and must be powered on
 * before any exchange. powerOn checks the sample rates, initializes the native driver, may restore
 * a stored speed parameter, and starts a RecordThread on a worker thread before it sets the state
 * to DevicePowerOn. Each exchange method throws unless the state is DevicePowerOn, switches
 * recording on around its native call, and passes a new Sender built from trackRate,
 * speedParamTimeout and speedParamRetries. After a non-null response, a speed parameter the driver
 * reports is saved to SharedPreferences when it is new or differs from the held one. powerOff can
 * send a stop command first, then marks the state off, stops the record thread and interrupts its
 * worker.
 */
package cn.com.melrevik.cube.driver;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.com.melrevik.cube.util.os.CubeDriverJni;

import sdk.device.audio.DeviceException;
import sdk.device.audio.driver.control.IDeviceControl;
import sdk.device.audio.driver.message.result.CommunicationTestResult;
import sdk.device.audio.driver.state.DeviceState;
import sdk.device.audio.util.ByteUtil;

import java.util.Arrays;

public class DeviceControlImpl implements IDeviceControl {

	/**
	 * Set only by the first powerOn overload; while it is null, saveSpeedParam returns at once and
	 * nothing is persisted.
	 */
	public Context context = null;
	public int recordRate = 44100;
	public int trackRate = 44100;
	
	// device running state
	public DeviceState state = DeviceState.DeviceInitial;
	
	public RecordThread recordThread = null;
	
	/**
	 * Null until the stored string or the driver supplies a value.
	 */
	public byte[] speedParam = null;
	/**
	 * Passed to every Sender as its delay in milliseconds after short playbacks; each powerOn call
	 * overwrites it.
	 */
	public int speedParamTimeout = 300;
	/**
	 * Passed as the third Sender argument, which Sender uses as the AudioTrack stream type; each
	 * powerOn call overwrites it.
	 */
	public int speedParamRetries = 3;
	
	/**
	 * Guards the writes of state in powerOn and powerOff and the read in getState.
	 */
	public Object stateLock = null;
	
	public Thread workerThread = null;
	
	public DeviceControlImpl() {
		stateLock = new Object();
	}
	
	/**
	 * Writes under the "speedParam" key of the private "cn.com.melrevik.cube" preferences, which
	 * the first powerOn overload reads back; commit writes synchronously.
	 */
	public final void saveSpeedParam(String str) {
		if (context == null) {
			return;
		}
		SharedPreferences mySharedPreferences = context.getSharedPreferences("cn.com.melrevik.cube", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit(); 
		editor.putString("speedParam", str); 
		editor.commit();
	}
	
	public CommunicationTestResult communicationTest() throws DeviceException {
		if (state != DeviceState.DevicePowerOn) {
			throw new DeviceException(" communicationTest，state is not powerOn");
		}
		
		// Recording is switched on only for the span of the native call and switched off again
		// before returning.
		recordThread.startReocrd();
		int[] testResult = CubeDriverJni.getInstance().communicationTest(new Sender(trackRate, speedParamTimeout, speedParamRetries));
		
		CommunicationTestResult msg = null;
		// A null result leaves msg null, but stopRecord still runs before the method returns.
		if (testResult != null) {
			CommunicationTestResult result = new CommunicationTestResult();
			// only a result of exactly ten values is returned
			if (testResult.length == 10) {
				result.values = new int[testResult.length];
				for (int i = 0; i < testResult.length; i++) {
					result.values[i] = testResult[i];
				}
				msg = result;
			}
		}
		recordThread.stopRecord();
		return msg;
	}

	public boolean deviceStop() throws DeviceException {
		// The fixed four-byte stop command; the method returns true for any non-null response and
		// throws unless powered on.
		byte[] BLE_INS_DEVICE_STOP = {(byte)0xE1,0x03,0x02,0x00};
		return sendCommand(BLE_INS_DEVICE_STOP) != null;
	}
	
	/**
	 * Sends an echo request carrying the given random code.
	 * 
	 * @param echo_RandomCode
	 * @throws DeviceException
	 */
	public boolean echo(byte[] echo_RandomCode) throws DeviceException {
		if (state != DeviceState.DevicePowerOn) {
			throw new DeviceException(" echo，state is not powerOn");
		}
		
		recordThread.startReocrd();
		boolean ret = CubeDriverJni.getInstance().echo(new Sender(trackRate, speedParamTimeout, speedParamRetries), echo_RandomCode);
		recordThread.stopRecord();
		return ret;
	}

	/**
	 * Returns the last error code reported by the driver.
	 * 
	 * @throws DeviceException
	 */
	@Override
	public int getLastError() throws DeviceException {
		return CubeDriverJni.getInstance().getLastError();
	}


	public int getRate4Record() {
		return recordRate;
	}
	
	public int getRate4Track() {
		return trackRate;
	}
	
	@Override
	public DeviceState getState() {
		synchronized(stateLock) {
			return state;
		}
	}

	@Override
	public boolean giveUp() throws DeviceException {
		return CubeDriverJni.getInstance().giveUp();
	}

	@Override
	public int powerOff(boolean bStopDevice) throws DeviceException {
		// deviceStop must run before the state changes, because sendCommand throws once the state
		// is not DevicePowerOn.
		if (bStopDevice) {
			deviceStop();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		synchronized(stateLock) {
			state = DeviceState.DevicePowerOff;
		}
		if (recordThread != null) {
			recordThread.stop();
		}
		// There is a 200 ms pause between stopping the record thread and interrupting its worker
		// thread.
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (workerThread != null) {
			workerThread.interrupt();
		}

		// Returns 0 on every path that does not throw.
		return 0;
	}

	@Override
	public int powerOn(int rateForRecord, int rateForTrack, int sampleFormat, int timeout, int retry, Context appContext, int deviceID_mode, String speedParamStr) throws DeviceException {
		// For example 44100 passes, while 3000 or 96000 throws; a bad track rate throws after
		// recordRate has already been updated.
		if (rateForRecord < 4000 || rateForRecord > 48000) {
			throw new IllegalArgumentException(rateForRecord + "Hz is not a supported sample rate.");
		}
		recordRate = rateForRecord;
		if (rateForTrack < 4000 || rateForTrack > 48000) {
			throw new IllegalArgumentException(rateForTrack + "Hz is not a supported sample rate.");
		}
		trackRate = rateForTrack;
		
		if (appContext == null) {
			throw new IllegalArgumentException("context is null");
		}
		context = appContext;
		
		// The rates, context, timeout and retries are stored even when the device is already on,
		// so a repeat call changes what later Senders use without initializing the driver again.
		speedParamTimeout = timeout;
		speedParamRetries = retry;
		
		if (state == DeviceState.DevicePowerOn) {
			return 0;
		}
		// The static init runs before any getInstance call in this power cycle.
		CubeDriverJni.init(rateForTrack, rateForRecord, sampleFormat, deviceID_mode);
		
		String model = Build.MODEL;
		
		// fall back to the speed parameter stored by an earlier session
		if (speedParamStr.equals("")) {
			if (context == null) {
				speedParamStr = "";
			} else {
				SharedPreferences mySharedPreferences = context.getSharedPreferences("cn.com.melrevik.cube", Context.MODE_PRIVATE); 
				speedParamStr = mySharedPreferences.getString("speedParam", "");
			}
		}
		
		String logStrings = "";
		logStrings += "speedParamStr:";
		logStrings += speedParamStr;

		// Only a non-empty string is decoded and handed to the driver; an empty one leaves
		// speedParam unchanged.
		if (speedParamStr.equals("") == false) {
			speedParam = ByteUtil.stringToBytes(speedParamStr);
			CubeDriverJni.getInstance().setSpeedParam(speedParam);
		}
		
		// If init fails, the method returns -1 with the state unchanged and no worker started,
		// although the native driver is already initialized.
		recordThread = new RecordThread(rateForRecord);
		if (recordThread.init() == false) {
			return -1;
		}
		workerThread = new Thread(recordThread);
		workerThread.start();
		
		synchronized(stateLock) {
			state = DeviceState.DevicePowerOn;
		}
		
		return 0;
	}

	/**
	 * Unlike sendThenRecv and the two-argument sendCommand, this overload also needs context to be
	 * non-null before it checks the driver's speed parameter.
	 */
	public byte[] sendCommand(byte[] command) throws DeviceException {
		if (state != DeviceState.DevicePowerOn) {
			throw new DeviceException(" sendCommand，state is not powerOn");
		}
		
		recordThread.startReocrd();
		CubeDriverJni jni = CubeDriverJni.getInstance();
		Sender sender = new Sender(trackRate, speedParamTimeout, speedParamRetries);
		if (sender.equals(null)) {
			return null;
		}
		byte[] response = jni.execute(sender, command);
		
		if (response != null) {
			if (context != null) {
				// If speedParam is null and the driver reports one, the value is adopted and
				// saved. If speedParam is held and the reported value differs, the new value is
				// only saved and the field keeps the old value.
				byte[] temp = CubeDriverJni.getInstance().getSpeedParam();
				if (speedParam == null) {
					if (temp != null) {
						speedParam = temp;
						String str = ByteUtil.bytesToString(speedParam);
						saveSpeedParam(str);
					}
				} else {
					if (temp != null) {
						if (Arrays.equals(temp, speedParam) == false) {
							String str = ByteUtil.bytesToString(temp);
							saveSpeedParam(str);
						}
					}
				}
			}
		}
		recordThread.stopRecord();
		return response;
	}

	@Override
	public byte[] sendThenRecv(byte[] command, int timeout, int retries) throws DeviceException {
		if (state != DeviceState.DevicePowerOn) {
			throw new DeviceException(" sendThenRecv，state is not powerOn");
		}
		recordThread.startReocrd();
		// The caller's timeout and retries go to processCmd, while the Sender still uses the
		// values stored by powerOn.
		byte[] response = CubeDriverJni.getInstance().processCmd(new Sender(trackRate, speedParamTimeout, speedParamRetries), command, timeout, retries);

		if (response != null) {
			byte[] temp = CubeDriverJni.getInstance().getSpeedParam();
			if (speedParam == null) {
				if (temp != null) {
					speedParam = temp;
					String str = ByteUtil.bytesToString(speedParam);
					saveSpeedParam(str);
				}
			} else {
				if (temp != null) {
					if (Arrays.equals(temp, speedParam) == false) {
						String str = ByteUtil.bytesToString(temp);
						saveSpeedParam(str);
					}
				}
			}
		}
		recordThread.stopRecord();
		return response;
	}

	@Override
	public byte[] sendCommand(byte[] command, int MaxRetries)
			throws DeviceException {
		if (state != DeviceState.DevicePowerOn) {
			throw new DeviceException(" sendCommand，state is not powerOn");
		}
		
		recordThread.startReocrd();
		CubeDriverJni jni = CubeDriverJni.getInstance();
		Sender sender = new Sender(trackRate, speedParamTimeout, speedParamRetries);
		// MaxRetries goes to executeExt; the Sender's timing still comes from powerOn.
		byte[] response = jni.executeExt(sender, command, MaxRetries);
		
		if (response != null) {
			byte[] temp = CubeDriverJni.getInstance().getSpeedParam();
			if (speedParam == null) {
				if (temp != null) {
					speedParam = temp;
					String str = ByteUtil.bytesToString(speedParam);
					saveSpeedParam(str);
				}
			} else {
				if (temp != null) {
					if (Arrays.equals(temp, speedParam) == false) {
						String str = ByteUtil.bytesToString(temp);
						saveSpeedParam(str);
					}
				}
			}
		}
		recordThread.stopRecord();
		return response;
	}

	/**
	 * Works like the first overload but takes no context, so no speed parameter is restored or set
	 * and the context field keeps whatever it held.
	 */
	public int powerOn(int rateForRecord, int rateForTrack, int sampleFormat, int timeout, int retry, int deviceID_mode) throws DeviceException {
		if (rateForRecord < 4000 || rateForRecord > 48000) {
			throw new IllegalArgumentException(rateForRecord + "Hz is not a supported sample rate.");
		}
		recordRate = rateForRecord;
		if (rateForTrack < 4000 || rateForTrack > 48000) {
			throw new IllegalArgumentException(rateForTrack + "Hz is not a supported sample rate.");
		}
		trackRate = rateForTrack;
		
		speedParamTimeout = timeout;
		speedParamRetries = retry;
		
		if (state == DeviceState.DevicePowerOn) {
			return 0;
		}
		CubeDriverJni.init(rateForTrack, rateForRecord, sampleFormat, deviceID_mode);
		
		
		recordThread = new RecordThread(rateForRecord);
		if (recordThread.init() == false) {
			return -1;
		}
		workerThread = new Thread(recordThread);
		workerThread.start();
		
		synchronized(stateLock) {
			state = DeviceState.DevicePowerOn;
		}
		
		return 0;
	}
}
