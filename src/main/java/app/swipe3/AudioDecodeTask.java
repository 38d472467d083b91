/*
 * Drains sample buffers from the reader's queue every 50 ms while reader.running holds, waits for
 * a signal, then gathers the following buffers into one 55000-sample array for
 * SignalProcessor.decodeFrames. The shared reader.stopped flag marks a capture in progress: it is
 * set on detection and cleared after each decode attempt. For each capture the manager gets
 * onSignalDetected, onSegmentEnd and onFrameBatch, in that order.
 */
package app.swipe3;

public class AudioDecodeTask implements Runnable {
	public final DecoderThread reader;

	public AudioDecodeTask(DecoderThread reader) {
		this.reader = reader;
	}

	@Override
	public void run() {
		int index = 0;
		int prevLevel = 0;
		short[] bufferA = new short[55000];
		while (this.reader.running) {
			try {
				Thread.sleep(50);
				short[] bufferB = this.reader.queue.poll();
				if (bufferB == null)
					continue;
				if (!this.reader.stopped) {
					int level = 0;
					int length = bufferB.length;
					// Mode 0 is tried first and mode 1 only when it gives no positive level; any
					// level of zero or more counts as a detection.
					level = SignalProcessor.scanLevel(bufferB, 0, length, 0);
					if (level <= 0) {
						level = SignalProcessor.scanLevel(bufferB, 0, length, 1);
					}
					if (level >= 0) {
						if (level > 200) {
							index = 0;
						}
						this.reader.manager.onSignalDetected();
						this.reader.stopped = true;
					} else {
						if (prevLevel < level) {
							prevLevel = level;
						} else if (level >= -3) {
							if (prevLevel < -50) {
								index = 0;
								System.out.println("Perheps DATA");
							}
							prevLevel = 0;
						}
						// No signal yet: start collecting from the beginning again.
						index = 0;
					}
				}
				System.arraycopy(bufferB, 0, bufferA, index, bufferB.length);
				index += bufferB.length;
				// Decoding starts once a capture is running and either this buffer's measured
				// level turns positive or more than 52795 samples are stored.
				if ((!this.reader.stopped)
						|| ((SignalProcessor.measureLevel(bufferB, 0, bufferB.length) <= 0) && (index <= 52795))) {
					continue;
				}
				try {
					FrameBatch fragment = null;
					this.reader.manager.onSegmentEnd();
					fragment = SignalProcessor.decodeFrames(bufferA, index, 0);
					if (fragment.status != 0)
						fragment = SignalProcessor.decodeFrames(bufferA, index, 1);
					int batchStatus = fragment.status;
					this.reader.manager.onFrameBatch(fragment);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached even when decoding throws, so the next buffer starts a fresh search.
				reader.stopped = false;
				index = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.reader.running = false;
		return;
	}
}
