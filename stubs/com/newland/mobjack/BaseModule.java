// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.BaseDevice;
import com.newland.me11.mtype.event.DeviceEvent;
import com.newland.me11.mtype.event.DeviceEventListener;
import com.newland.mtypex.core.Request;

import java.util.concurrent.TimeUnit;

/** Base of the reader modules: sends a command through its device and returns the answer. */
public abstract class BaseModule implements com.newland.me11.mtype.Module {
    private final DeviceContext owner;
    private final AbstractModule device;

    public BaseModule(DeviceContext owner) {
        this.owner = owner;
        this.device = null;
    }

    public BaseModule(BaseDevice device) {
        this.owner = null;
        this.device = new AbstractModule(device) {
            @Override
            public com.newland.me11.mtype.ModuleType getStandardModuleType() {
                return null;
            }

            @Override
            public String getExModuleType() {
                return null;
            }

            @Override
            public boolean isStandardModule() {
                return false;
            }
        };
    }

    public DeviceContext getOwner() {
        return owner;
    }

    public DeviceData execute(Object cmd) {
        return execute(cmd, CommandExecutor.DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    public DeviceData execute(Object cmd, long timeout, TimeUnit unit) {
        if (cmd instanceof BaseInputCommand && owner != null) {
            ((BaseInputCommand) cmd).sentThrough(owner.executor);
        }
        if (device != null) {
            return (DeviceData) device.execute((Request) cmd, timeout, unit);
        }
        return owner.execute((Command) cmd, timeout, unit);
    }

    public DeviceData execute(Object cmd, DeviceHandle.Callback callback, long timeout, TimeUnit unit) {
        return owner.execute((Command) cmd, callback, timeout, unit);
    }

    /** The answer itself when it succeeded; a failed answer throws its cause. */
    public DeviceData processResponse(DeviceData data) {
        if (data == null || data.isSuccess()) {
            return data;
        }
        Throwable t = data.getException();
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        throw new com.newland.me11.mtype.DeviceRTException(-105, "device invoke failed", t);
    }

    /** Runs cmd on a background thread and hands the listener the event the callback makes. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void executeAsync(final Object cmd, final long timeout, final TimeUnit unit,
            final DeviceEventListener listener, final CallbackRegistry.ResponseCallback callback) {
        if (cmd instanceof BaseInputCommand && owner != null) {
            ((BaseInputCommand) cmd).sentThrough(owner.executor);
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceData data;
                try {
                    data = owner.handle.send((Command) cmd, null, unit.toMillis(timeout));
                } catch (Exception e) {
                    data = new FailedData(e);
                }
                DeviceEvent event = callback.onResponse(data);
                if (listener != null) {
                    listener.onEvent(event, listener.getUIHandler());
                }
            }
        }, "reader-async");
        t.setDaemon(true);
        t.start();
    }

    /** An answer that never came: the cause of the failure. */
    static final class FailedData extends BaseData {
        private final Throwable cause;

        FailedData(Throwable cause) {
            this.cause = cause;
        }

        @Override
        public boolean isSuccess() {
            return false;
        }

        @Override
        public Throwable getException() {
            return cause;
        }

        @Override
        public ResultStatus getStatus() {
            return ResultStatus.FAILED;
        }
    }
}
