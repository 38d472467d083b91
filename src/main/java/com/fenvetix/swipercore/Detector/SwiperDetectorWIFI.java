package com.fenvetix.swipercore.Detector;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.fenvetix.swipercore.DetectorType;

/**
 * Detector for the Wi-Fi reader: the reader counts as connected while the phone's Wi-Fi network
 * is connected (the reader is reached over it). Changes are reported to the listener.
 */
public class SwiperDetectorWIFI extends SwiperDetector
{

    public SwiperDetectorWIFI(Context context)
    {
        this.context = context;
    }

    public final void start()
    {
        context.registerReceiver(this, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    public final boolean isConnected()
    {
        return connected;
    }

    public final DetectorType getType()
    {
        return DetectorType.TYPE_WIFI;
    }

    public final void setListener(SwiperListener listener)
    {
        this.listener = listener;
    }

    public void onReceive(Context ctx, Intent intent)
    {
        if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()))
        {
            return;
        }
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        boolean now = info != null && info.isConnected();
        boolean changed = now != connected;
        connected = now;
        if (changed && listener != null)
        {
            if (now)
            {
                listener.onDeviceConnected(this);
            } else
            {
                listener.onDeviceDisconnected(this);
            }
        }
    }

    private boolean connected;
    private Context context;
    private SwiperListener listener;
}
