// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.me11.mtype.DeviceRTException;

import java.util.concurrent.TimeUnit;

/** Sends commands over a device handle and turns failed answers into exceptions. */
public class CommandExecutor {
    public static final long DEFAULT_TIMEOUT_SECONDS = 30;
    private final DeviceHandle handle;
    private volatile Thread waiting;

    public CommandExecutor(DeviceHandle handle) {
        this.handle = handle;
    }

    public DeviceData send(Command cmd) {
        return send(cmd, null, DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    public DeviceData send(Command cmd, DeviceHandle.Callback callback, long timeout, TimeUnit unit) {
        waiting = Thread.currentThread();
        DeviceData data;
        try {
            data = handle.send(cmd, callback, unit.toMillis(timeout));
        } catch (InterruptedException e) {
            throw new DeviceRTException(-102, "command cancelled", e);
        } catch (java.io.IOException e) {
            throw new DeviceRTException(-103, "io failed", e);
        } finally {
            waiting = null;
        }
        if (data != null && !data.isSuccess()) {
            Throwable t = data.getException();
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            throw new DeviceRTException(-105, "device invoke failed", t);
        }
        return data;
    }

    /** Wakes the thread waiting for an answer. */
    public void cancel() {
        Thread t = waiting;
        if (t != null) {
            t.interrupt();
        }
    }
}
