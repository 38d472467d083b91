// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.me11.mtype.Device;

import java.util.concurrent.TimeUnit;

/** A connected reader: its handle and the executor its modules send commands through. */
public abstract class DeviceContext implements Device {
    public final DeviceChannel handle;
    public final CommandExecutor executor;
    public final CommandExecutor commandController;

    public DeviceContext(DeviceChannel handle) {
        this.handle = handle;
        this.executor = new CommandExecutor(handle);
        this.commandController = executor;
    }

    public DeviceChannel getHandle() {
        return handle;
    }

    public DeviceData execute(Command cmd) {
        return executor.send(cmd);
    }

    public DeviceData execute(Command cmd, long timeout, TimeUnit unit) {
        return executor.send(cmd, null, timeout, unit);
    }

    public DeviceData execute(Command cmd, DeviceHandle.Callback callback, long timeout, TimeUnit unit) {
        return executor.send(cmd, callback, timeout, unit);
    }

    public boolean isAlive() {
        return !handle.isClosed();
    }

    public void destroy() {
        handle.close();
    }
}
