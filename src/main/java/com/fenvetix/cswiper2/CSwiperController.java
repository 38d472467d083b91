/*
 * Drives a card reader attached through the audio jack. A SwipeTask powers the reader through the
 * device control, sends commands and parses the replies: it reads the serial number on the
 * caller's thread, or decodes a swipe on a worker thread that startSwiping launches. Progress is
 * posted as SwiperEvent messages to a Handler, on the caller's looper or a private LooperThread,
 * and dispatchPendingEvent passes each one to the host's listener. Shared flags (detectRunning,
 * decodeRunning, stopRequested, timedOut, cardSwiped) coordinate the worker, the headset monitor
 * timer and this broadcast receiver, which stop a session when the headset goes away. Per-model
 * audio settings come from profile tables at construction.
 */
package com.fenvetix.cswiper2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util2.StringUtils2;
import app.device.impl.Cswiper2Adapter;
import app.pos.device.code.ErrorCodeMapper;
import app.payment.swiper.ControllerTimerTask;
import app.payment.swiper.DeviceProfileTable;

import sdk.device.audio.DeviceException;
import sdk.device.audio.driver.control.DeviceManager;
import sdk.device.audio.driver.control.IDeviceControl;
import sdk.device.audio.util.ByteUtil;

import java.security.SecureRandom;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CSwiperController extends BroadcastReceiver {

	/**
	 * Kinds of decode failure; dispatchPendingEvent maps the constant's name through
	 * ErrorCodeMapper before it reaches the listener.
	 */
	public enum DecodeErrorCode {
		DECODE_SWIPE_FAIL(1),				
		DECODE_CRC_ERROR(2),				
		DECODE_COMM_ERROR(3),				
		DECODE_UNKNOWN_ERROR(4);			
		
		public int decode = 0;
		private DecodeErrorCode(int _state) {
			decode = _state;
		}
	};

	
	
	/**
	 * Events passed from the worker and the receiver to the handler thread; EVENT_NULL marks the
	 * pending slot as consumed.
	 */
	public enum SwiperEvent {
		EVENT_WaitingForDevice(0), 			    
		EVENT_Plugged(1),						
		EVENT_Unplugged(2),					    
		EVENT_NoDeviceDetected(3),			    
		EVENT_WaitingForCardSwipe(4),		    
		EVENT_CardSwipeDetected(5),			    
		EVENT_Interrupted(6),					
		EVENT_Timeout(7),					    
		EVENT_DecodeCompleted(8),			    
		EVENT_DecodeError(9),					
		EVENT_Error(10),				        
		EVENT_GetKsn(11),				        
		EVENT_GetCrc(12),				        
		EVENT_DecodingStart(13),				
		EVENT_NULL(14);						    
		
		public int event = 0;
		private SwiperEvent(int _state) {
			event = _state;
		}
	};
	
	
	/**
	 * Session state; startSwiping only starts a new swipe when this is back at STATE_IDLE.
	 */
	public enum SwiperState {
		STATE_IDLE(1),						 	
		STATE_WAITING_FOR_DEVICE(2),			
		STATE_RECORDING(3),						
		STATE_DECODING(4);					    
		
		public int state = 0;
		private SwiperState(int _state) {
			state = _state;
		}
	};
	
	
	public SwiperState state = null;				
	public SwiperHost host = null;					
	public SwipeTask swipeTask = null;				
	/**
	 * Single-slot mailbox: the handler writes it, and dispatchPendingEvent reads it and resets it
	 * to EVENT_NULL under eventLock.
	 */
	public SwiperEvent pendingEvent = null;		
	public Context context = null;					
	public Object headsetLock = null;				
	public Object eventLock = null;				
	public boolean headsetPlugged = false;			
	public boolean plugEventsEnabled = false;		
	public String errorMessage = "";					
	public int errorCode = 0;							
	
	
	/**
	 * Chooses the session that run() performs: 1 decodes a swipe, and a value equal to sessionId
	 * reads the serial number.
	 */
	public int runMode = -1;							
	
	
	/**
	 * Swipe results, kept in fields and read only when EVENT_DecodeCompleted is dispatched, so
	 * they must not be overwritten before the listener receives them.
	 */
	public String cardType = "";				     
	public String serialNumber = "";			     
	public String encryptedData = "";                
	public int encryptionMode = 0;                  
	public int keyIndex = 0;                        
	public int keyVersion = 0;                      
	public String sessionKey = "";				     
	public String maskedCardNo = "";                 
	public String expiryDate = "";                   
	public String extraData = "";                    
	
	
	/**
	 * Audio defaults; configure replaces each one only when the new value is inside its accepted
	 * range.
	 */
	public int recordRate = 48000;					
	public int playRate = 48000;					
	public byte commandCode = (byte)0x86;					
	public byte subCode = 0x01;					
	public int volumeOffset = 0;					
	public int swipeTimeout = 30000;
	
	
	/**
	 * Busy flags: detectRunning covers a serial read and decodeRunning covers a swipe; giveUp, the
	 * headset monitor and startSwiping all poll them.
	 */
	public boolean decodeRunning = false;		    
	public boolean detectRunning = false;		    
	/**
	 * Set while this code has muted the stream after the headset went away, so the mute is applied
	 * once and undone when both sessions have ended.
	 */
	public boolean muted = false;				    
	public boolean timedOut = false;			    
	public TimerTask headsetCheckTask = null;		
	public Timer headsetTimer = null;				
	public TimerTask swipeWatchTask = null;		
	public Timer swipeTimer = null;				
	public Handler eventHandler = null;			
	public Looper looper = null;					
	public int leadInMs = 200;					    
	public int leadOutMs = 250;					
	public int gainLevel = 0;					    
	public String deviceParams = "";				
	public int streamType = AudioManager.STREAM_MUSIC;		
	/**
	 * Count kept for the swipe watch timer; readTrackData reports a timeout once it exceeds 58,
	 * and stopTimeoutTimer resets it to 0.
	 */
	public int timeoutCount;
	public boolean stopRequested;					
	public boolean devicePowered = false;		    
	public boolean cardSwiped = false;		        
	
	
	// Supplied by the caller; its listener receives the swiper callbacks.
	public interface SwiperHost {
	}		
	
	
	/**
	 * Holds the audio manager and device control for one controller and runs either the serial
	 * read or the swipe decode, depending on runMode.
	 */
	public class SwipeTask implements Runnable 
	{
		public int originalVolume = 0;			
		public int maxVolume = 0;				
		public IDeviceControl device = null;				
		public AudioManager audioManager = null;	
		
		
		public SwipeTask() 
		{
			// The stream's maximum and current volume are captured once here; power on raises the
			// volume to the maximum minus volumeOffset, and power off restores the captured value.
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			maxVolume = audioManager.getStreamMaxVolume(streamType);
			originalVolume = audioManager.getStreamVolume(streamType);
			
			// Creates the shared DeviceManager on first use, so every controller uses that one
			// deviceControl.
			if (DeviceManager.instance == null)
				DeviceManager.instance = new DeviceManager();
			device = DeviceManager.instance.deviceControl;
		}
		
		
		public final void powerOffDevice(boolean pwoff_force) throws DeviceException 
		{
			// Does nothing when the reader is not powered, so finally blocks can call this after a
			// failed power on.
			if (device == null || !devicePowered)
				return;
			
			if (audioManager != null) {
				audioManager.setStreamVolume(streamType,  originalVolume, 0);
			}
			if (pwoff_force)
				device.powerOff(true);
			else
				device.powerOff(false);
			devicePowered = false;
		}
		
		
		public final int powerOnDevice() throws DeviceException 
		{
			// Returns -1 without doing anything when the reader is already powered, which callers
			// treat as a start failure.
			if (device == null || devicePowered)
				return -1;
			
			
			if (audioManager != null) {
				audioManager.setStreamMute(streamType, false);	
				// For example, with a maximum of 15 and volumeOffset 2, the stream is set to 13;
				// the same value is applied again after powerOn returns.
				audioManager.setStreamVolume(streamType, maxVolume - volumeOffset, 0);
			}
			int ret = device.powerOn(recordRate, playRate, gainLevel, leadInMs, streamType, context, leadOutMs, deviceParams);

			if (audioManager != null) {
				audioManager.setStreamVolume(streamType, maxVolume - volumeOffset, 0);
			}
			// Only a non-negative driver result marks the reader as powered, which lets
			// powerOffDevice and sendWakeCommand act later.
			if (ret >= 0)
				devicePowered = true;
			return ret;
		}
		
		
		// Sent after a timeout or a stop while the reader was waiting for a card.
		public final void sendWakeCommand() throws DeviceException 
		{
			boolean plugged = isHeadsetPlugged();
			// Sent only while the headset is reported plugged and the reader is powered; the
			// second argument is a 3000 ms wait.
			if (device != null && plugged && devicePowered) {
				byte[] data = new byte[] { (byte)0xE1, 0x03, 0x02, 0x00 };
				device.sendCommand(data, 3000);
			}
		}
		
		
		/**
		 * Cancels the driver's pending operation repeatedly, sleeping 10 ms each time, until both
		 * busy flags clear or five attempts have run; driver exceptions are ignored.
		 */
		public void giveUp() 
		{
			if (device == null)
				return;
			
			try {
				int count = 0;
				while (detectRunning == true || decodeRunning == true) {
					device.giveUp();
					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					count++;
					if (count > 4)					
						break;
				}
			} catch (DeviceException e) {
			}
		}
		
		
		public void runReadSession() 
		{
			// Marks the controller busy before powering on, so startSwiping and readSerialNumber
			// refuse to start during this read.
			detectRunning = true;
			boolean success = false;
			try {
				
				if (powerOnDevice() < 0) { 
					// The finally block still runs after this return, but powerOffDevice does
					// nothing because the reader never became powered.
					errorCode = -2;
					reportError("ERROR_FAIL_TO_START");
					return;
				}
				success = readKsn();
			} catch (DeviceException e) {
				e.printStackTrace();
			} finally {
				try {
					powerOffDevice(false);
				} catch (DeviceException e) {
					e.printStackTrace();
				}
				detectRunning = false;
				stopRequested = false;
				// A failed or aborted read leaves serialNumber empty rather than a partial value.
				if (success == false)
					serialNumber = "";
				
				
				// lastSwipeTime is static, so each controller's sessions update the same
				// timestamp.
				lastSwipeTime = System.currentTimeMillis();
			}
		}

		
		public void decodeSwipe() 
		{
			boolean success = false;
			// The stop check comes after the waiting event, so a stop requested before the thread
			// ran still yields EVENT_Interrupted and leaves the state idle.
			state = SwiperState.STATE_WAITING_FOR_DEVICE;
			postEvent(SwiperEvent.EVENT_WaitingForDevice);			
			if (stopRequested == true) {
				stopRequested = false;
				decodeRunning = false;
				state = SwiperState.STATE_IDLE;
				postEvent(SwiperEvent.EVENT_Interrupted);
				return;
			}
			try {
				
				if (powerOnDevice() < 0) {
					errorCode = -2;
					reportError("ERROR_FAIL_TO_START");
					return;
				}
				
				// Returning here goes through finally with success false and stopRequested set, so
				// no result event is posted, only EVENT_Interrupted.
				if (stopRequested == true)
					return;
				
				
				success = readTrackData(subCode, commandCode, swipeTimeout);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// The wake command follows a timeout, or a stop that came after the reader
					// acknowledged the swipe command; in both cases the reader was left waiting
					// for a card.
					if (timedOut == true || (stopRequested == true && cardSwiped == true))
						sendWakeCommand();
					
					powerOffDevice(false);
				} catch (DeviceException e) {
					e.printStackTrace();
				}
				decodeRunning = false;
				state = SwiperState.STATE_IDLE;
				
				
				// no result event after a timeout or a stop
				if (timedOut || stopRequested) {
					
				} else if (success == false)
					postEvent(SwiperEvent.EVENT_DecodeError);
				else
					postEvent(SwiperEvent.EVENT_DecodeCompleted);				
				
				if (stopRequested == true)
					postEvent(SwiperEvent.EVENT_Interrupted);
				
				
				// These per-session flags are reset only after the events above have been decided,
				// because those decisions read them.
				timedOut = false;
				stopRequested = false;
				cardSwiped = false;;
										
			}
		}
		
		
		@Override
		public void run() 
		{
			// runMode is compared with the static sessionId first; a swipe session needs runMode
			// 1.
			if (runMode == sessionId)
				runReadSession();
			if (runMode == 1)
				decodeSwipe();
		}
		
		
		public final boolean readKsn() throws DeviceException  
		{
			byte[] data = new byte[] {};
			// Each reply is checked in turn: a missing reply, a 2-byte reply, a status that is not
			// OK, or one shorter than 8 bytes counts as a failed read.
			byte[] apdu = device.sendCommand(data, 3000);
			if (apdu != null) {
				if  ((apdu.length) == 2)
					return false;
			} else
				return false;
			
			if (!ByteUtil.isStatusOk(apdu))
				return false;
			if (apdu.length < 8)
				return false;
			// The serial number is the first 16 characters of the reply as a string; it is
			// accepted only if it starts with "CBC3" in either case.
			serialNumber = ByteUtil.bytesToString(apdu).substring(0, 16);
			if (!(serialNumber.substring(0, 4).equals("CBC3") || serialNumber.substring(0, 4).equals("cbc3"))) {
				// When the prefix does not match, two more commands are sent, and the second reply
				// goes through the same checks once more before the read is failed.
				data = new byte[] {};
				device.sendCommand(data, 3000);
				data = new byte[] {};
				apdu = device.sendCommand(data, 3000);
				if(apdu != null){
					if((apdu.length) == 2){
						return false;
					}
				}else{
					return false;
				}
				if (!ByteUtil.isStatusOk(apdu))
					return false;
				if (apdu.length < 8)
					return false;
				serialNumber = ByteUtil.bytesToString(apdu).substring(0, 16);
				if (!(serialNumber.substring(0, 4).equals("CBC3") || serialNumber.substring(0, 4).equals("cbc3")))
					return false;
				else
					return true;
			} else
				return true;
		}
		
		
		public final boolean readTrackData(byte subcode, byte commandcode, int timeout) throws Exception  
		{
			byte[] data;
			// random 16-character hex session key appended to the swipe command
			String key = "";
			// Builds 16 random characters: only nextInt() % 2 == 1 adds a digit, while results 0
			// and -1 add a letter A to F; sessionKey is later passed to the listener with the
			// result.
			Random random = new SecureRandom();
			do {
				int flag = random.nextInt() % 2;
				if(flag == 1)					
					key = StringUtils2.concat(key, Character.toString((char)('0'+Math.abs(random.nextInt())%10)));
				else
					key = StringUtils2.concat(key, Character.toString((char)('A'+Math.abs(random.nextInt())%6)));
			}
			while(key.length() < 16);
			sessionKey = key;

			byte[] encrypt_data = ByteUtil.stringToBytes(sessionKey);
			data = new byte[] { (byte)0xE1, 0x02, commandcode, 0x03, 0x09, subcode };
			
			// The swipe command is the six header bytes followed by the key converted by
			// ByteUtil.stringToBytes.
			data = ByteUtil.concat(data, encrypt_data);
			byte[]apdu = null;
			if (stopRequested == false) {
				// The first exchange only sends the command; a driver status below 0 marks the
				// session as stopped, 0 starts the wait for a card, and anything else leaves apdu
				// null.
				device.sendThenRecv(data, 0, 0);
				int status = device.getLastError();
				if (status < 0) {
					stopRequested = true;
					return false;
				} else if (status == 0) {
					cardSwiped = true;
					lastSwipeTime = System.currentTimeMillis();
					// Starts the 500 ms watch timer only if none is running; the timeout test
					// below reads its count.
					if (swipeTimer == null) {
						swipeWatchTask = new ControllerTimerTask(CSwiperController.this);
						swipeTimer = new Timer();
						swipeTimer.schedule(swipeWatchTask, 0, 500);
					}
					postEvent(SwiperEvent.EVENT_WaitingForCardSwipe);
					// Waits up to the swipe timeout for the card reply; the driver's status
					// afterwards separates an error, a watch timeout and a normal reply.
					apdu = device.sendThenRecv(null, 1, timeout);
				} else {
					apdu = null;
				}
				status = device.getLastError();
				if (status < 0) {
					stopTimeoutTimer(CSwiperController.this);
					return false;
				} else if (status == 0 && getTimeoutCount(CSwiperController.this) > 58) {
					postEvent(SwiperEvent.EVENT_Timeout);
					timedOut = true;
					stopTimeoutTimer(CSwiperController.this);
					return false;
				}
				// Every path that leaves the wait cancels the watch timer, so a later swipe starts
				// with a count of 0.
				stopTimeoutTimer(CSwiperController.this);
			} else {
				return false;
			}
			if (ByteUtil.isStatusOk(apdu) && (apdu.length) != 2) {
				postEvent(SwiperEvent.EVENT_CardSwipeDetected);
				// The last two reply bytes are the status checked by isStatusOk, so only the bytes
				// before them are kept as track data.
				byte[] track_data = new byte[apdu.length - 2];
				if (apdu.length < track_data.length) {
					for (int i = 0; i < apdu.length; i++) {
						track_data[i] = apdu[i];
					}
				} else {
					for (int i = 0; i < track_data.length; i++) {
						track_data[i] = apdu[i];
					}
				}
				// The hex text has two characters per byte, so byte n starts at character 2n; the
				// checks below rely on these fixed offsets.
				String trackHex = toHexString(track_data);
				postEvent(SwiperEvent.EVENT_DecodingStart);			
				// With fewer than 18 characters there is no encrypted part, so the swipe fails
				// before any field is changed.
				if (trackHex.length() < 18)
					return false;
				encryptedData = trackHex.substring(18);
				encryptionMode = 0;
				// Bytes 7 and 8 of the track data hold the key index and key version; as signed
				// bytes they can be negative.
				keyIndex = track_data[7];
				keyVersion = track_data[8];
				cardType = "99";
				StringBuffer sb = new StringBuffer("");
				// Masked number: characters 0 to 5, six asterisks, then characters 6 to 9; for
				// example "123456789012..." gives "123456******7890".
				sb.append(trackHex.substring(0, 6));
				sb.append("******");
				sb.append(trackHex.substring(6, 10));
				maskedCardNo = sb.toString();
				sb = new StringBuffer("");
				// Expiry is characters 10 to 11, a slash, then characters 12 to 13; for example
				// "2512" at those positions gives "25/12".
				sb.append(trackHex.substring(10, 12) + "/");
				sb.append(trackHex.substring(12, 14));
				expiryDate = sb.toString();
				return true;
			} else {
				return false;
			}
		}
	}

	
	// Runs an own looper for the event handler when the caller's thread has none.
	public class LooperThread extends Thread {
		public void run() {
			// Prepares a looper on this thread before creating the Handler, so the Handler is
			// bound to this thread and its messages are handled here.
			Looper.prepare();
			
			
			eventHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Messages with no event, or that arrive while there is no SwipeTask, are
					// dropped.
					if (msg.obj == null || swipeTask == null)
						return;
					pendingEvent = (SwiperEvent) msg.obj;
					dispatchPendingEvent();
				}
			};
			
			Looper.loop();
		}
	};
	
	
	public CSwiperController(Context _context, SwiperHost _host) 
	{
		super();

		Double.valueOf(30.0);
		context = _context;
		state = SwiperState.STATE_IDLE;
		host = _host;
		
		
		headsetLock = new Object();
		eventLock = new Object();
		
		
		// SwipeTask reads context and streamType in its constructor, so context must be assigned
		// first.
		swipeTask = new SwipeTask();
		
		
		// When the constructing thread already has a looper, events are handled on that thread;
		// otherwise a LooperThread creates the handler asynchronously.
		looper = Looper.myLooper();
		if (looper == null)
			new LooperThread().start();
		else
			initHandler();
		
		
		// The phone model is the key into both profile tables; a model with no row keeps the field
		// defaults.
		String device_type = Build.MODEL;
		
		loadDeviceProfile(device_type);
		
		loadVolumeProfile(device_type);

		
		// One receiver handles both headset-plug and becoming-noisy broadcasts, so one
		// unregisterReceiver in release covers both.
		context.registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		context.registerReceiver(this, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		startHeadsetMonitor();
	}
	
	
	
	
	public SwiperState getState() {
		return state;
	}
	
	
	
	
	public boolean isHeadsetPlugged() {
		synchronized(this.headsetLock) {
			return headsetPlugged;
		}
	}
	
	
	
	
	/**
	 * Sets the stop flag before cancelling the driver's pending operation, so the worker sees the
	 * stop when the blocked call returns.
	 */
	public void requestStop() {
		stopRequested = true;
		swipeTask.giveUp();
	}
	
	
	
	
	/**
	 * Must be called once per controller; it unregisters the receiver, cancels any running session
	 * and stops the headset monitor timer.
	 */
	public void release() {
		context.unregisterReceiver(this);
		swipeTask.giveUp();
		headsetTimer.cancel();
	}
	
	
	public void startHeadsetMonitor() {
		// A second call does nothing while the timer exists, so only one monitor runs.
		if (headsetTimer != null)
			return;
		headsetCheckTask = new TimerTask(){
    		@Override
			public void run() {
    			if (swipeTask == null)
    				return;
    			
    			
    			// Repeats the becoming-noisy handling from onReceive: the first time the headset
    			// is found missing during a session, it mutes the stream, marks the headset
    			// unplugged and stops the session.
    			if (swipeTask.audioManager.isWiredHeadsetOn() == false) {
    				if (detectRunning || decodeRunning) {
	    				if (muted == false) {
	    					muted = true;	
	    					setHeadsetPlugged(false);
	    					
	    					
	    					swipeTask.audioManager.setStreamMute(streamType, true);
	    					
	    					

	    					
	    					requestStop();
	    				}
	    			}	    					    				
    			}	 			
    			
    			// Unmutes only after both sessions have ended, so audio is not restored while a
    			// session is still shutting down.
    			if (muted && detectRunning == false && decodeRunning == false) {
    				swipeTask.audioManager.setStreamMute(streamType, false);
    				muted = false;
    			}
		    }
    	};   	
    	
    	headsetTimer = new Timer();
    	
    	// Starts after 1 second and then runs every 5 ms.
    	headsetTimer.schedule(headsetCheckTask, 1000, 5);
	}
	
	
	
	
	/**
	 * Runs the serial read on the caller's thread and blocks until it ends; it returns "" when a
	 * session is already busy or an exception is thrown.
	 */
	public String readSerialNumber() 
	{
		long t = System.currentTimeMillis();
				try{
			if (detectRunning || decodeRunning) {
				errorCode= -2;
				reportError("ERROR_FAIL_TO_START");
				return "";
			}
			// Cleared before the read so that a failed read returns an empty string, not the
			// previous serial number.
			serialNumber = "";
			runMode = sessionId;
			stopRequested = false;
			if (runMode == sessionId)
				swipeTask.runReadSession();
			
			
			
			if (runMode == 1)
				swipeTask.decodeSwipe();
			return serialNumber;
		}catch(Exception e)
		{
			return "";
		}
		
	}
	
	
	public void startSwiping() 
	{
		
		long t = System.currentTimeMillis();
		
		
		int count = 0;
				try{
			// Polls every 100 ms for up to 11 checks, about 1.1 seconds, for the previous swipe to
			// return to idle, then waits the same way for both busy flags to clear.
			while (state != SwiperState.STATE_IDLE) {	
				Thread.sleep(100);
				count++;
				if (count > 10)		
					break;
			}
			
			
			count = 0;
			while (detectRunning || decodeRunning) {	
				Thread.sleep(100);
				count++;
				if (count > 10)		
					break;
			}
			
			
			// If either wait ran out, the start fails with error code -2 and no thread is started.
			if (state != SwiperState.STATE_IDLE) {
				errorCode = -2;
				reportError("ERROR_FAIL_TO_START");
				return;
			}			
			
			
			if (detectRunning || decodeRunning) {
				errorCode= -2;
				reportError("ERROR_FAIL_TO_START");
				return;
			}
			runMode = 1;
			// decodeRunning is set before the thread starts, so a second call made right away is
			// refused or made to wait.
			decodeRunning = true;
			stopRequested = false;
						
			
			new Thread(swipeTask).start();
		} catch (Exception e) {
			errorCode = -2;
			reportError("ERROR_FAIL_TO_START");
		} 
	}
	
	
	

	
	public void initHandler() {
		// Binds the event handler to the calling thread's looper; the constructor calls this only
		// when that looper exists.
		eventHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj == null || swipeTask == null)
					return;
				pendingEvent = (SwiperEvent) msg.obj;
				dispatchPendingEvent();
			}
		};
	}

	
	public void dispatchPendingEvent()
	{
		if (eventLock == null)
			return;
		
		
		SwiperEvent event;
		// Takes the event and resets the slot together under eventLock, so each posted value is
		// delivered at most once.
		synchronized(eventLock) {
			
			event = pendingEvent;
			
			
			pendingEvent = SwiperEvent.EVENT_NULL;
		}
		if (event == null)
			return;
		
		
		Enum errorType;
		switch (event)
		{
			case EVENT_WaitingForDevice:
				// Each case reads the listener from the host cast to Cswiper2Adapter, so the host
				// must be of that class.
				if (((Cswiper2Adapter)host).listener != null)
				{
					((Cswiper2Adapter)host).listener.onWaitingForDevice();
				}
				break;
			case EVENT_Plugged:
				
				try {
					// Waits 500 ms and checks again, so a plug that is undone within that time
					// reaches the listener only as an unplug.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				
				if (isHeadsetPlugged() == false)
					break;
				if (((Cswiper2Adapter)host).listener != null)
				{
					((Cswiper2Adapter)host).listener.onDevicePlugged();
				}
				break;
			case EVENT_Unplugged:
				// An unplug discards the stored serial number, and a running session is also
				// reported as interrupted.
				serialNumber = "";
				if (((Cswiper2Adapter)host).listener != null)
				{
					((Cswiper2Adapter)host).listener.onDeviceUnplugged();
				}
				
				if (decodeRunning || detectRunning)
					postEvent(SwiperEvent.EVENT_Interrupted);
				break;
			case EVENT_NoDeviceDetected:
				if (((Cswiper2Adapter)host).listener != null)
				{
					((Cswiper2Adapter)host).listener.onNoDeviceDetected();
				}
				break;
			case EVENT_WaitingForCardSwipe:
				
				// Skipped when the headset is already reported unplugged, such as after the
				// monitor has started a stop.
				if (isHeadsetPlugged() == false)
					break;
				if (((Cswiper2Adapter)host).listener != null)
				{
					((Cswiper2Adapter)host).listener.onWaitingForCardSwipe();
				}
				break;
			case EVENT_CardSwipeDetected:
				if (((Cswiper2Adapter)host).listener != null)
				{
					((Cswiper2Adapter)host).listener.onCardSwipeDetected();
				}
				break;
			case EVENT_Interrupted:
				if (((Cswiper2Adapter)host).listener != null)
				{
					((Cswiper2Adapter)host).listener.onInterrupted();
				}
				break;
			case EVENT_Timeout:
				if (((Cswiper2Adapter)host).listener != null)
				{
					((Cswiper2Adapter)host).listener.onTimeout();
				}
				break;
			case EVENT_DecodeCompleted:
				if (((Cswiper2Adapter)host).listener != null)
				{
					((Cswiper2Adapter)host).listener.onDecodeCompleted(cardType, serialNumber, encryptedData, encryptionMode, keyIndex, keyVersion, sessionKey, maskedCardNo, expiryDate, extraData);
				}
				break;
			case EVENT_DecodeError:
				errorType = DecodeErrorCode.DECODE_SWIPE_FAIL;
				if (((Cswiper2Adapter)host).listener != null)
				{
					((Cswiper2Adapter)host).listener.onProgress(ErrorCodeMapper.map(errorType.toString()));
				}
				break;
			case EVENT_Error:
				if (((Cswiper2Adapter)host).listener != null)
				{
					((Cswiper2Adapter)host).listener.onError(errorCode, errorMessage);
				}
				break;
			case EVENT_DecodingStart:
				if (((Cswiper2Adapter)host).listener != null)
				{
					((Cswiper2Adapter)host).listener.onDecodingStart();
				}
				break;
			case EVENT_GetKsn:
				break;
			case EVENT_GetCrc:
				break;
			default:
		}
	}
	
	
	/**
	 * Finds the row whose first column equals the model, splits its comma-separated profile and
	 * passes the values to configure; an unknown model or any parse error leaves every setting
	 * unchanged.
	 */
	public void loadDeviceProfile(String device_type) 
	{		
		try {
			if (device_type.equals(""))
				return;
			
			
			int rows = DeviceProfileTable.deviceProfiles.length;
			
			
			int row = 0;
			while (row < rows) {
				if (DeviceProfileTable.deviceProfiles[row][0].equals(device_type))
					break;
				row++;
			}
			if (row >= rows)
				return;
			
			
			// comma separated: record rate, play rate, volume offset, lead-in, lead-out, device parameters
			String profile = DeviceProfileTable.deviceProfiles[row][1];
			int index = profile.indexOf(",");
			// Example: "44100,44100,2,100,150,x" gives record and play rates 44100, volume offset
			// 2, lead-in 100, lead-out 150 and device parameters "x".
			int _recordRate = Integer.parseInt(profile.substring(0, index));
			profile = profile.substring(index + 1);
			index = profile.indexOf(",");
			int _playRate = Integer.parseInt(profile.substring(0, index));
			profile = profile.substring(index + 1);
			index = profile.indexOf(",");
			int _volumeOffset = Integer.parseInt(profile.substring(0, index));
			profile = profile.substring(index + 1);
			index = profile.indexOf(",");
			int _leadInMs = Integer.parseInt(profile.substring(0, index));
			profile = profile.substring(index + 1);
			index = profile.indexOf(",");
			int _leadOutMs = Integer.parseInt(profile.substring(0, index));
			String _deviceParams = profile.substring(index + 1);
			
			
			// Passes -1 as the gain, which configure rejects, so the gain from loadVolumeProfile
			// is kept.
			configure(_recordRate, _playRate, _volumeOffset, _leadInMs, _leadOutMs, -1, _deviceParams);
		} catch (Exception ex) {
			return;
		}
	}
	
	
	public void loadVolumeProfile(String device_type) 
	{	
		try {
			if (device_type.equals(""))
				return;
			
			
			int rows = DeviceProfileTable.volumeProfiles.length;
			
			
			int row = 0;
			while (row < rows) {
				if (DeviceProfileTable.volumeProfiles[row][0].equals(device_type))
					break;
				row++;
			}
			if (row >= rows)
				return;
			
			
			// The second column is the gain as an integer; it is stored directly, without the
			// range check in configure.
			gainLevel = Integer.parseInt(DeviceProfileTable.volumeProfiles[row][1]);
		} catch (Exception ex) {
			return;
		}
	}	
	
	
	public boolean isAvailable() 
	{
		return true;
	}
	
	
	public void configure(int _recordRate, int _playRate, int _volumeOffset, int _leadInMs, int _leadOutMs, int _gainLevel, String _deviceParams) 
	{
		// Each value outside its range keeps the current setting: rates from 8000 to 48000, volume
		// offset of at least 0, lead-in and lead-out from 1 to 999 ms, gain from 0 to 99; device
		// parameters are always replaced.
		if (_recordRate >= 8000 && _recordRate <= 48000)
			recordRate = _recordRate;
		if (_playRate >= 8000 && _playRate <= 48000)
			playRate = _playRate;
		if (_volumeOffset >= 0)
			volumeOffset = _volumeOffset;
		if (_leadInMs > 0 && _leadInMs < 1000)
			leadInMs = _leadInMs;
		if (_leadOutMs > 0 && _leadOutMs < 1000)
			leadOutMs = _leadOutMs;
		if (_gainLevel >= 0 && _gainLevel < 100)
			gainLevel = _gainLevel;
		deviceParams = _deviceParams;
	}

	
	public void setHeadsetPlugged(boolean _plugged) 
	{
		if (headsetLock == null)
			return;
		
		
		synchronized(headsetLock) {
			headsetPlugged = _plugged;
		}
	}
	
	
	public void onHeadsetPlugChanged(boolean _plugged)
	{
		if (headsetLock == null)
			return;
		
		
		synchronized(headsetLock) {
			headsetPlugged = _plugged;
		}			
		
		
		// The flag is updated under headsetLock in every case, but listener events are posted only
		// when plugEventsEnabled is set.
		if (plugEventsEnabled == true && swipeTask != null) {
			if (headsetPlugged == true)
				postEvent(SwiperEvent.EVENT_Plugged);
			else 
				postEvent(SwiperEvent.EVENT_Unplugged);
		}		
	}	
	
	
	public final void postEvent(SwiperEvent _event) 
	{
		if (eventLock == null)
			return;
		
		
		synchronized (eventLock) {
			
			
			// Message.obtain reuses pooled messages; the event travels in obj, where the handler
			// reads it back.
			Message message = Message.obtain();
			message.obj = _event;
			eventHandler.sendMessage(message);
		}
	}
	
	
	public final String toHexString(byte[] bytes) 
	{
		// Each byte becomes two characters, high nibble first; for example 0x3C gives "3C". Values
		// 0 to 9 go through append(byte), which writes them as decimal digits.
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		char A[] = new char[]{'A',	'B',	'C',	'D',	'E',	'F'};
		for (int i = 0; i < bytes.length; ++i) {
			if (((bytes[i] & 0xf0) >> 4) <= 9)
				sb.append((byte) ((bytes[i] & 0xf0) >> 4));
			else 
				sb.append(A[((bytes[i] & 0xf0) >> 4) - 10]);
			if ((bytes[i] & 0x0f) <= 9)
				sb.append((byte) (bytes[i] & 0x0f));
			else 
				sb.append(A[(bytes[i] & 0x0f) - 10]);
		}
		return sb.toString();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// During a session, audio becoming noisy is handled like a missing headset: the stream is
		// muted once, the headset is marked unplugged and the session is stopped.
		if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
			if (detectRunning || decodeRunning) {
				if (muted == false) {
					muted = true;	
					setHeadsetPlugged(false);
					
					
					swipeTask.audioManager.setStreamMute(streamType, true);
					
					

					
					requestStop();
				}
			}	    					    				
		}
		
		
		if(intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
			
			if (intent.hasExtra("state")) {
				
				// A state extra of 0 means unplugged and 1 means plugged; other values and intents
				// without the extra are ignored.
				if (intent.getIntExtra("state", 0) == 0) 
					onHeadsetPlugChanged(false);
				
				if (intent.getIntExtra("state", 0) == 1) 
					onHeadsetPlugChanged(true);
			}			
		}
	}

	
	/**
	 * Static, so every controller shares it; runMode is set to this value to select the
	 * serial-read session.
	 */
	public static int sessionId;
	public static long lastSwipeTime;
	
	public static int getTimeoutCount(CSwiperController controller) {
		return controller.timeoutCount;
	}
	/**
	 * Cancels and drops the watch timer and resets its count; when no timer is running, it changes
	 * nothing.
	 */
	public static void stopTimeoutTimer(CSwiperController controller) {
		if (controller.swipeTimer != null)
		{
			controller.swipeTimer.cancel();
			controller.swipeTimer = null;
			controller.timeoutCount = 0;
		}
	}
	/**
	 * Sets errorMessage and posts an error event; the listener receives errorCode and errorMessage
	 * as they are when the event is dispatched, so callers set errorCode before calling this.
	 */
	public final void reportError(String message) {
		if (message.contains("")) {
			errorMessage = "";
			postEvent(SwiperEvent.EVENT_Error);
		} else if (message.contains(""))
		{
			errorMessage = "";
			postEvent(SwiperEvent.EVENT_DecodeError);
		}
		else if (message.contains(""))
		{
			errorMessage = "";
			postEvent(SwiperEvent.EVENT_Error);
		}
		else if (message.contains(""))
		{
			errorMessage = "";
			postEvent(SwiperEvent.EVENT_Error);
		}
		else if (message.contains(""))
		{
			errorMessage = "\u8bfb\u7b2c\u4e09\u78c1\u9053\u51fa\u9519\uff0c\u8bf7\u6ce8\u610f\u5237\u5361\u624b\u52bf";
			postEvent(SwiperEvent.EVENT_Error);
		}
		else 
		{
			errorMessage = message;
			postEvent(SwiperEvent.EVENT_Error);
		}
	}
}
