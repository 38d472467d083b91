/*
 * Detector with no broadcast handling: it counts as connected exactly when the build's device name
 * is "laphone". start only sets a flag, and the stored listener is never called from this class.
 */
package com.fenvetix.swipercore.Detector;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenvetix.swipercore.DetectorType;

public class SwiperDetectorLKLMobile extends SwiperDetector
{

    public SwiperDetectorLKLMobile()
    {
    }

    public final void start()
    {
        started = true;
    }

    public final boolean isConnected()
    {
        // The result depends only on the build, so it does not change at runtime and does not need
        // start to have been called.
        return Build.DEVICE.equals("laphone");
    }

    public final DetectorType getType()
    {
        return DetectorType.TYPE_LKLMOBILE;
    }

    public final void setListener(SwiperListener listener)
    {
        this.listener = listener;
    }

    public void onReceive(Context context, Intent intent)
    {
    }
    private boolean started;
	private SwiperListener listener;
}
