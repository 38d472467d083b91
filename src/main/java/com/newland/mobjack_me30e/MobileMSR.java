/*
 * Declares the reader API as abstract methods and keeps one shared instance in a volatile static
 * field. newInstance builds that instance once under the class lock. On later calls, if the new
 * listener differs from the current one, it stops the running session and swaps the listener in.
 * deleteCSwiper clears the field, so the next newInstance call builds a fresh object.
 */
package com.newland.mobjack_me30e;

import android.content.Context;

import com.newland.mobjack_me30e.inner.MobileMSRImpl;

import app.swiper.SwiperWrapper;

public abstract class MobileMSR {
	
	/**
	 * Volatile so the unlocked null check in newInstance sees a fully constructed object once
	 * another thread has published it.
	 */
	public static volatile MobileMSR instance;
    public static final int ERROR = -1;
    public static final int ERROR_FAIL_TO_START = -2;
    public static final int ERROR_FAIL_TO_GET_KSN = -3;

    public static final String NLMSR_SDK_VERSION = "3.1.8_ME30E";
	
    public static MobileMSR newInstance(Context context,SwiperWrapper.SwiperListener l) {
        if (instance == null)
            synchronized (MobileMSR.class) {
                // Checked again inside the lock because another thread may have created the
                // instance between the first check and acquiring the lock.
                if (instance == null)
                    instance = new MobileMSRImpl(context, l);
            }
        else
            synchronized (MobileMSR.class) {
                // Listeners are compared with equals; passing the same listener leaves any running
                // session untouched.
                if(!instance.getDelegate().equals(l)) {
                    instance.stopCSwiper();
                    instance.setDelegate(l);
                }
            }
        return instance;
    }
    
    public abstract void startCSwiper();

    public abstract void startCSwiper(String paramString);
    
    public abstract void stopCSwiper();

    public abstract void startInputPIN();

    public abstract boolean setStartParameter(int paramInt, Object paramObject);

    public abstract String getCSwiperKsn();

    public abstract void resetScreen();

    public abstract SwiperWrapper.SwiperState getCSwiperState();

    public abstract boolean isDevicePresent();

    public abstract void setDetectDeviceChange(boolean paramBoolean);

    public abstract boolean detectDeviceChange();
    
    public void deleteCSwiper() {
    	stopCSwiper();
    	instance = null;
    }
    public void setDelegate(SwiperWrapper.SwiperListener delegate)
    {
    	
    }
    
    public SwiperWrapper.SwiperListener getDelegate()
    {
    	return null;
    }
}
