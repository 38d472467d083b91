/*
 * Polls every 200 ms while the monitor runs. Once a positive deadline has passed, it clears the
 * deadline and reports the current status to the host; before then, in status 0, it reads the
 * sticky headset broadcast and cancels the deadline once a headset with a microphone is plugged.
 */
package app.audio;

import android.content.Intent;
import android.content.IntentFilter;
import app.util2.StringUtils2;

public class HeadsetMonitorTask implements Runnable {
  public final HeadsetMonitor monitor;

  public HeadsetMonitorTask(HeadsetMonitor monitor) {
    this.monitor = monitor;
  }

  @Override
  public void run() {
    final HeadsetMonitor monitor = this.monitor;
    monitor.running = true;
    monitor.deadline = -1L;
    IntentFilter stickyFlags = StringUtils2.analyze("android.intent.action.HEADSET_PLUG");

    while (monitor.running) {
      try {
        Thread.sleep(200L);
        if (monitor.deadline > 0L) {
          if (monitor.deadline < System.currentTimeMillis()) {
            monitor.deadline = -1L;
            // Status 0 maps to idle, 1 to ready, 2 to 4 to busy and 5 to suspended; any other
            // value reports a timeout error.
            switch (monitor.curStatus) {
              case 0:
                monitor.listener.onIdle();
                break;
              case 1:
                monitor.listener.onReady();
                break;
              case 2:
              case 3:
              case 4:
                monitor.listener.onBusy();
                break;
              case 5:
                monitor.listener.onSuspended();
                break;
              default:
                monitor.listener.onError(ErrorCode.timeoutError);
            }
          } else if (monitor.curStatus == 0) {
            // With a null receiver, registerReceiver returns the current sticky headset intent
            // without registering anything.
            Intent intent = monitor.listener.context.registerReceiver(null, stickyFlags);
            if (HeadsetMonitor.isHeadsetPlugged(intent)) {
              monitor.deadline = -1L;
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }
}
