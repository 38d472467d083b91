/*
 * Writes 16-bit sample blocks handed to put into a timestamped PCM file on external storage, on
 * the thread that runs it. SampleQueue adds at the head and takes from the tail, so blocks are
 * written in arrival order, and its synchronized methods let a producer thread and run share it.
 * run polls until stop clears running, converts each sample to two bytes through
 * ByteUtil.shortToBytes and closes the stream at the end.
 */
package cn.com.melrevik.cube.driver;

import android.os.Environment;

import sdk.device.audio.util.ByteUtil;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

public class HandlerThread implements Runnable {
	
	public class SampleQueue {
		public LinkedList<short[]> queue = new LinkedList<short[]>();
		
		/**
		 * addFirst here and removeLast in poll make the list a first-in, first-out queue.
		 */
		public synchronized void offer(short[] data) {
			queue.addFirst(data);
		}
		
		public synchronized short[] poll() {
			if (queue.isEmpty() == true) {
				return null;
			}
			return queue.removeLast();
		}
	}
	
	public HandlerThread() {
		buffer = new SampleQueue();
	}
	
	/**
	 * Volatile, so a call to stop from another thread is seen by the loop in run.
	 */
	public volatile boolean running = true;
	
	public SampleQueue buffer;
	
	public void put(short[] data) {
		buffer.offer(data);
	}
	
	@Override
	public void run() {
		File dumpFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + System.currentTimeMillis() + "_input_reverseme.pcm");
		if (dumpFile.exists()) {
			dumpFile.delete();
		}
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		DataOutputStream dos = null;
		// If the file cannot be opened, dos stays null and the loop still drains the queue,
		// discarding every sample.
		try {
			fos = new FileOutputStream(dumpFile);
			bos = new BufferedOutputStream(fos);
			dos = new DataOutputStream(bos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		// When the queue is empty the loop spins without waiting. Blocks still queued when running
		// turns false are not written.
		while (running) {
			short[] data = buffer.poll();
			if (data == null) {
				continue;
			}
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
		
		// Closing the DataOutputStream also flushes the BufferedOutputStream, so the last buffered
		// bytes reach the file.
		if (dos != null) {
			try {
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void stop() {
		running = false;
	}
}
