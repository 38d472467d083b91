// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.me11.mtype.ConnectionCloseEvent;
import com.newland.me11.mtype.Device;
import com.newland.me11.mtype.conn.DeviceConnParams;
import com.newland.me11.mtype.event.DeviceEventListener;
import com.newland.me11.mtypex.audioport.AudioPortV100ConnParams;

import java.util.concurrent.TimeUnit;

/** A connected reader: its handle and the executor its modules send commands through. */
public abstract class DeviceContext implements Device, Transport {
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

    @Override
    public DeviceData send(Command cmd) {
        return execute(cmd);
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

    private volatile DeviceEventListener<ConnectionCloseEvent> closeListener;

    public void setCloseListener(DeviceEventListener<ConnectionCloseEvent> closeListener) {
        this.closeListener = closeListener;
    }

    /** Closes the link and tells the close listener that it closed cleanly. */
    public void destroy() {
        handle.close();
        DeviceEventListener<ConnectionCloseEvent> l = closeListener;
        closeListener = null;
        if (l != null) {
            l.onEvent(new ConnectionCloseEvent(true, null), l.getUIHandler());
        }
    }

    /** Audio-port parameters carry the app's listener of the link: it is handed to the link. */
    @Override
    public void setBundle(DeviceConnParams params) {
        if (params instanceof AudioPortV100ConnParams && handle instanceof AudioPortConnection) {
            ((AudioPortConnection) handle).listener = ((AudioPortV100ConnParams) params).getListener();
        }
    }
}
