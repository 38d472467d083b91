/*
 * Watchdog loop over a HeadsetPlugParser's shared state. Every 200 ms it checks whether the armed
 * deadline has passed; if so, it disarms it and acts on the current plugState. State 0 stops and
 * notifies, 3 resends the handshake, 1 stops the swiper and posts the plug-timeout task, and any
 * other value reports TIMEOUT. In state 0 it also disarms the deadline early once the headset
 * shows as plugged.
 */
package app.swipe2;

import android.content.IntentFilter;
import app.util2.StringUtils2;
import com.newland.mobjack.inner.CSwiperController2;

/**
 * 监听耳机插拔状态，并处理各阶段的超时
 */
public class PlugMonitor implements Runnable {
    public final HeadsetPlugParser state;

    public PlugMonitor(HeadsetPlugParser state) {
        this.state = state;
    }

    @Override
    public void run() {
        state.running = true;
        // Zero or below means no deadline is armed.
        state.deadline = -1;
        IntentFilter filter = StringUtils2.newIntentFilter("android.intent.action.HEADSET_PLUG");
        final SwipeError timeout = SwipeError.TIMEOUT;

        while (state.running) {
            try {
                Thread.sleep(200L);
                if (state.deadline > 0L) {
                    if (state.deadline < System.currentTimeMillis()) {
                        // Disarmed before acting, so each expiry triggers only one action.
                        state.deadline = -1L;
                        switch (state.plugState) {
                        case 0:
                            state.decoder.stopAndNotify();
                            break;
                        case 3:
                            state.decoder.sendHandshake();
                            break;
                        case 1: {
                            SwipeDecoder decoder = state.decoder;
                            decoder.controller.stopCSwiper();
                            decoder.handler.post(CSwiperController2.plugTimeoutTask(decoder.controller));
                            break;
                        }
                        case 2:
                        default:
                            state.decoder.reportError(timeout);
                            break;
                        }
                    } else if (state.plugState == 0 && HeadsetPlugParser.isPlugged(state.decoder.context.registerReceiver(null, filter))) {
                        state.deadline = -1L;
                    }
                }
            } catch (Exception e) {
                // Errors are printed and the loop keeps running until running is cleared.
                e.printStackTrace();
            }
        }
    }
}
