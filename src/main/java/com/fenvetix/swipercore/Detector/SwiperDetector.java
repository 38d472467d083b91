/*
 * Abstract broadcast receiver behind each way of detecting a swiper. A factory maps a DetectorType
 * to its subclass. Callers start the detector, query isConnected and getType, and set a listener
 * to hear about changes.
 */
package com.fenvetix.swipercore.Detector;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.fenvetix.swipercore.DetectorType;

public abstract class SwiperDetector extends BroadcastReceiver
{
    /**
     * Returns null for a type outside the four cases. The LKLMobile detector is the only one built
     * without the context.
     */
    public static SwiperDetector create(DetectorType type, Context context)
    {
        SwiperDetector detector = null;
        switch (type)
        {
        case TYPE_AUDIO:
            detector = new SwiperDetectorAudio(context);
            break;
        case TYPE_WIFI:
            detector = new SwiperDetectorWIFI(context);
            break;
        case TYPE_BLUETOOTH:
            detector = new SwiperDetectorBluetooth(context);
            break;
        case TYPE_LKLMOBILE:
            detector = new SwiperDetectorLKLMobile();
            break;
        }
        return detector;
    }

    public abstract void start();
    
    public abstract boolean isConnected();
    
    public abstract DetectorType getType();
    
    public abstract void setListener(SwiperListener listener);
}
