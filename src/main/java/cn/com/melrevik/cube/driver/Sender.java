package cn.com.melrevik.cube.driver;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Environment;

import sdk.device.audio.driver.control.DeviceManager;
import sdk.device.audio.driver.control.IDeviceControl;
import sdk.device.audio.driver.state.DeviceState;
import sdk.device.audio.util.ByteUtil;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The sender of Cube Driver Jni, which plays PCM sample data through an AudioTrack.
 * 
 */
public class Sender {

	// the sample rate of the track.
	public int sampleRate = 44100;
	/**
	 * Pause after short playbacks, taken from the constructor's timeout.
	 */
	public int delayMs = 300;
	// the type of stream.
	public int streamType = AudioManager.STREAM_MUSIC;
		
	/**
	 * Creates a new Sender instance.
	 * @param rateForTrack the sample rate of the track, 4000 to 48000 Hz.
	 * @param timeout the delay in milliseconds after short playbacks.
	 * @param retries used as the stream type of the track.
	 */
	public Sender(int rateForTrack, int timeout, int retries) {
		if (rateForTrack < 4000 || rateForTrack > 48000) {
			throw new IllegalArgumentException(rateForTrack + "Hz is not a supported sample rate.");
		}
		sampleRate = rateForTrack;
		delayMs = timeout;
		streamType = retries;
	}
	
	/**
	 * Writes the samples, two bytes each, to a new timestamped file. If opening fails, nothing is
	 * written.
	 */
	public void fileHandle(short[] data) {
		File dumpFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/output_" + System.currentTimeMillis() + ".pcm");
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		DataOutputStream dos = null;
		try {
			fos = new FileOutputStream(dumpFile);
			bos = new BufferedOutputStream(fos);
			dos = new DataOutputStream(bos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				byte[] bytes = ByteUtil.shortToBytes(data[i], 2, false);
				if (dos != null) {
					try {
						dos.write(bytes);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		if (dos != null) {
			try {
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends data stream with the specified sample rate
	 *  and stream type to acoustic device.
	 * @param data waveform data for sending
	 * @return 0 when success, else -1
	 */
	public int sendData(short[] data) {
		if (DeviceManager.instance == null) {
			DeviceManager.instance = new DeviceManager();
		}
		// the instance object of device control
		IDeviceControl deviceControl = DeviceManager.instance.deviceControl;
		
		// Needs DeviceManager.instance.deviceControl powered on. Otherwise it returns -1 before
		// any audio is set up.
		if (deviceControl.getState() != DeviceState.DevicePowerOn) {
			return -1;
		}
		
		int minSize = AudioTrack.getMinBufferSize(sampleRate,
				AudioFormat.CHANNEL_CONFIGURATION_STEREO,
				AudioFormat.ENCODING_PCM_16BIT);
		
		// The buffer size is in bytes, two per short, doubled until all data fits. For example,
		// 3528 bytes with 4000 shorts (8000 bytes) becomes 7056, then 14112.
		int sampleLen = data.length * 2;
		while (sampleLen > minSize) {
			minSize *= 2;
		}
		// create audio track
		AudioTrack at = new AudioTrack(streamType,
							sampleRate,
							AudioFormat.CHANNEL_CONFIGURATION_STEREO,
							AudioFormat.ENCODING_PCM_16BIT, // 16bit
							minSize,
							AudioTrack.MODE_STATIC);
		
		// In static mode the data must be written before play.
		int sampleCount = data.length;
		int result = 0;
		
		// send data
		at.write(data, 0, sampleCount);
		at.flush();
		// play
		at.play();
		
		try {
			// Below 12800 shorts the first wait is the play time of data.length/2 stereo frames.
			// For example, 6400 shorts at 44100 Hz wait 3200000/44100 = 72 ms.
			if (data.length / 64 < 200) {
				Thread.sleep(data.length * 500 / sampleRate);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		// A 16-bit stereo frame is two shorts, so this waits for data.length/2 frames. An interrupt sets
		// -1, but the loop keeps waiting.
		while (at.getPlaybackHeadPosition() < sampleCount / 2) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
				result = -1;
			}
		}
		
		try {
			if (data.length / 64 < 200) {
				Thread.sleep(delayMs);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		// stop
		at.stop();
		
		// release
		at.release();
		
		return result;
	}
	
	
	/**
	 * The value is sign-extended, so extra bytes beyond two are 0xFF for negatives; byteCount
	 * below 1 gives null. For example, -2 in two little-endian bytes is FE FF.
	 */
	public byte[] shortToBytes(short number, int byteCount, boolean bigEndian) {
		byte[] bytes = null;
		int value = number;
		if (byteCount < 1) {
			return null;
		}
		
		bytes = new byte[byteCount];
	    if (bigEndian) {
	    	for (int i = bytes.length - 1; i > -1; i--) {
	    		bytes[i] = new  Integer(value & 0xff).byteValue();
	    		value >>= 8;
	    	}
	    } else {
	    	for (int i = 0; i < bytes.length; i++) {
	    		bytes[i] = new  Integer(value & 0xff).byteValue();
	    		value >>= 8;
	    	}
	    }
	    return bytes;
	}
}
