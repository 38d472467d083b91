package com.fenvetix.imagpay.detector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import app.device.detect.DeviceDriver2;

/**
 * Detects the Wi-Fi reader the way Audio detects the audio-jack one: the reader counts as
 * connected while the phone's Wi-Fi network is connected (the reader is reached over it).
 */
public class Wifi extends BroadcastReceiver implements DeviceDriver2 {

    public Context context;

    public boolean registered;

    public boolean connected;

    public DeviceListener listener;

    public Wifi(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void setListener(DeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public String getType() {
        return "WIFI";
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!registered || !WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        boolean now = info != null && info.isConnected();
        if (now == connected || listener == null) {
            connected = now;
            return;
        }
        connected = now;
        if (now) {
            listener.onDeviceConnected(this);
        } else {
            listener.onDeviceDisconnected(this);
        }
    }

    @Override
    public void start() {
        context.registerReceiver(this, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        registered = true;
    }

    @Override
    public void stop() {
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
        }
        registered = false;
    }
}
