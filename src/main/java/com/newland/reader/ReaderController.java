package com.newland.reader;

import android.content.Context;

import app.swiper.SwiperControllerState;
import app.swiper.SwiperWrapper.SwiperListener;

import com.newland.reader.impl.SwiperController;

/**
 * Keeps one process-wide reader controller, always created as a SwiperController, and declares the
 * operations callers use. getInstance builds it lazily under a class lock. On later calls with a
 * different listener, getInstance resets the reader before switching listeners. release resets the
 * reader and drops the instance, so the next getInstance builds a new one.
 */
public abstract class ReaderController {
    public static final int RESULT_ERROR = -1;
    public static final int RESULT_TIMEOUT = -2;
    public static final int RESULT_CANCELLED = -3;
    public static ReaderController instance;
    public static final String VERSION = "3.2.2_ME11";

    /**
     * 获取单例；监听器不同时先重置，再更换监听器。
     */
    public static ReaderController getInstance(Context context, SwiperListener swiperListener) {
        if (instance == null)
            synchronized (ReaderController.class) {
                if (instance == null) {
                    instance = new SwiperController(context, swiperListener);
                }
            }
        else if (!instance.getListener().equals(swiperListener)) {
            instance.reset();
            instance.setListener(swiperListener);
        }
        return instance;
    }

    /**
     * Returns null here. SwiperController overrides it, and getInstance compares against what it
     * returns.
     */
    public SwiperListener getListener() { return null; }

    public abstract boolean isHeadsetPlugged();

    public abstract void detectCard();

    public abstract SwiperControllerState getState();

    public abstract boolean isActive();

    public abstract boolean sendData(byte[] data);

    public void release() {
        reset();
        instance = null;
    }
    public abstract void reset();

    public abstract void setBlockSize(int size);

    public void setListener(SwiperListener swiperListener) {}

    public abstract void setActive(boolean active);
}
