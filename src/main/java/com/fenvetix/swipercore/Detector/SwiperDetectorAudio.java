/*
 * Detects a swiper that is plugged in as a headset. start registers for headset-plug broadcasts,
 * and onReceive sets headsetPlugged from each one. Changes are posted as what codes to a Handler
 * built in the constructor, so handleMessage calls the listener on that Handler's looper thread.
 * The constructor therefore needs a thread with a looper, and setListener must be called before a
 * plug event arrives.
 */
package com.fenvetix.swipercore.Detector;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.fenvetix.swipercore.DetectorType;

public class SwiperDetectorAudio extends SwiperDetector implements Handler.Callback
{

    public SwiperDetectorAudio(Context context)
    {
        messageHandler = new Handler(this);
        headsetPlugged = false;
        stopped = false;
        this.context = context;
    }

    public final void start()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(android.content.Intent.ACTION_HEADSET_PLUG);
        // Each call registers this receiver with the stored context.
        context.registerReceiver(this, intentFilter);
        stopped = false;
        started = true;
    }

    public final boolean isConnected()
    {
        return headsetPlugged;
    }

    public final DetectorType getType()
    {
        return DetectorType.TYPE_AUDIO;
    }

    public final void setListener(SwiperListener listener)
    {
        this.listener = listener;
    }

    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals(android.content.Intent.ACTION_HEADSET_PLUG))
        {
            int state = intent.getIntExtra("state", 0);
            int microInt = intent.getIntExtra("microphone", 0);
            // Only a plug event (state 1) with a nonzero microphone extra counts as connected.
            // Headphones with no microphone, an unplug, or missing extras (default 0) all count as
            // disconnected.
            if (state == 1 && microInt != 0)
            {
                headsetPlugged = true;
            } else
            {
                headsetPlugged = false;
            }
            // Messages are sent only while stopped is false.
            if (!stopped && messageHandler != null)
            {
                Message message = messageHandler.obtainMessage();
                message.obj = DetectorType.TYPE_AUDIO;
                if (headsetPlugged)
                {
                    message.what = 201;
                } else
                {
                    message.what = 202;
                }
                messageHandler.sendMessage(message);
            }
        }
    }

    /**
     * 201 reports a connection and 202 a disconnection. Every message, known or not, is reported
     * as handled.
     */
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 201: 
            listener.onDeviceConnected(this);
            return true;

        case 202: 
            listener.onDeviceDisconnected(this);
            return true;
        }
        return true;
    }

    private boolean headsetPlugged;
    private boolean started;
    private boolean stopped;
    private Handler messageHandler;
    private Context context;
    private SwiperListener listener;
}
