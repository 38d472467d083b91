/*
 * Holds the state shared with the headset polling worker: a volatile running flag, a volatile
 * deadline in milliseconds where -1 means none is pending, the current status code, and the host
 * to notify.
 */
package app.audio;

import android.content.Intent;

public final class HeadsetMonitor {
  public Thread thread;
  public PlayerHost listener;
  public volatile boolean running;
  public volatile long deadline;
  public int curStatus;

  public HeadsetMonitor(PlayerHost listener) {
    this.running = false;
    this.deadline = -1L;
    this.curStatus = 0;
    this.listener = listener;
    this.running = false;
    this.deadline = -1L;
  }

  public static boolean isHeadsetPlugged(Intent intent) {
    if (intent != null) {
      int state = intent.getExtras().getInt("state");
      int microphone = intent.getExtras().getInt("microphone");
      // Counts as plugged only when both the state and microphone extras are at least 1, so a
      // headset without a microphone counts as unplugged.
      if (state >= 1 && microphone >= 1) {
        return true;
      }
    }

    return false;
  }


  public void stop() {
    try {
      if (running) {
        running = false;
        thread.join(30L);
        thread = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
