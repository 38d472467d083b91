/*
 * Watches headset plug broadcasts and reports a reader as connected only when a headset with a
 * microphone is plugged in. start registers this receiver and sets registered; stop unregisters it
 * and clears the flag, so broadcasts arriving outside that window are dropped. setListener must be
 * called before start, since each plug event calls the listener directly.
 */
package com.fenvetix.imagpay.detector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util2.StringUtils2;
import app.device.detect.DeviceDriver2;

public class Audio extends BroadcastReceiver implements DeviceDriver2 {

    public Context context;

    /**
     * Gates onReceive; true only between start and stop.
     */
    public boolean registered;

    public boolean connected;

    public DeviceListener listener;

    public Audio(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void setListener(DeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public String getType() {
        return "AUDIO";
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Any exception here, such as from a null action or an unset listener, is swallowed.
            if (!registered) return;
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                // Missing extras default to 0, so a broadcast without them counts as unplugged.
                int state = intent.getIntExtra("state", 0);
                int mic = intent.getIntExtra("microphone", 0);
                // only a headset with a microphone counts as a connected reader
                if (state == 1) {
                    if (mic == 0) {
                        connected = false;
                        listener.onDeviceDisconnected(this);
                    } else {
                        connected = true;
                        listener.onDeviceConnected(this);
                    }
                } else {
                    connected = false;
                    listener.onDeviceDisconnected(this);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void start() {
        IntentFilter filter = StringUtils2.newIntentFilter(Intent.ACTION_HEADSET_PLUG);
        context.registerReceiver(this, filter);
        registered = true;
    }

    @Override
    public void stop() {
        try {
            context.unregisterReceiver(this);
            //noinspection EmptyCatchBlock
        } catch (Exception e) {
        }
        // Cleared even if unregistering threw, so late broadcasts are ignored.
        registered = false;
    }
}
