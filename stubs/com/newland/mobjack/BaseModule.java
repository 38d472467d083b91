// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.BaseDevice;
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
        if (device != null) {
            return (DeviceData) device.execute((Request) cmd, timeout, unit);
        }
        return owner.execute((Command) cmd, timeout, unit);
    }

    public DeviceData execute(Object cmd, DeviceHandle.Callback callback, long timeout, TimeUnit unit) {
        return owner.execute((Command) cmd, callback, timeout, unit);
    }
}
