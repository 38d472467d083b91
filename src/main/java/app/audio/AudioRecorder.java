/*
 * Holds the state shared with the recording worker: the queue that receives sample blocks, a
 * volatile running flag the worker polls, the recorder handle and thread, and the host to notify.
 * stop clears the flag under the object lock and waits up to one second for the worker to finish.
 */
package app.audio;

import android.media.AudioRecord;

public final class AudioRecorder {
  public SampleQueue queue;
  public volatile boolean running;
  public String label;
  public AudioRecord audioRecord;
  public Thread thread;
  public PlayerHost listener;

  public AudioRecorder(PlayerHost listener, SampleQueue queue) {
    this.running = false;
    this.label = null;
    this.audioRecord = null;
    this.queue = queue;

    this.listener = listener;
    this.label = listener.currentLabel();
  }


  // In-place 1-2-1 weighted smoothing over neighbouring samples.
  public static void smoothSamples(short[] buffer, int smoothSize) {
    if (smoothSize == 3) {
      // Runs left to right in place, so buffer[i - 2] has already been smoothed when it is used;
      // any smoothSize other than 3 leaves the buffer unchanged.
      for (int i = 2; i < buffer.length; ++i) {
        buffer[i - 1] = (short) ((buffer[i - 1] * 2 + buffer[i - 2] + buffer[i]) / 4);
      }

    }
  }


  public void stop() {
    synchronized(this) {
      if (this.running) {
        this.running = false;
      }

      try {
        if (this.thread.isAlive()) {
          this.thread.join(1000L);
        }
      } catch (Exception e) {
      }

    }
  }
}
