// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mtypex;

import com.newland.me11.mtype.DeviceRTException;
import com.newland.me11.mtype.Module;
import com.newland.me11.mtype.event.DeviceEvent;
import com.newland.me11.mtype.event.DeviceEventListener;
import com.newland.mtypex.channel.BaseChannel;
import com.newland.mtypex.command.CancelableCommand;
import com.newland.mtypex.core.Request;
import com.newland.mtypex.core.Response;

import java.util.concurrent.TimeUnit;

/** Base of the reader modules: sends a command and hands back the decoded answer. */
public abstract class AbstractModule implements Module {
    public static final long DEFAULT_TIMEOUT_MS = 30000L;
    private final DeviceChannel channel;

    public AbstractModule(DeviceChannel channel) {
        this.channel = channel;
    }

    public DeviceChannel getChannel() {
        return channel;
    }

    public Object execute(Request request) {
        return execute(request, DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }

    public Object execute(Request request, long timeout, TimeUnit unit) {
        return handleResponse(channel.send(request, null, unit.toMillis(timeout)));
    }

    /** The decoded entity of a successful answer; a failed answer throws its cause. */
    public Object handleResponse(Response resp) {
        if (resp == null) {
            throw new DeviceRTException(-104, "no answer from the device");
        }
        if (!resp.isSuccess()) {
            Throwable cause = resp.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new DeviceRTException(-105, "device invoke failed", cause);
        }
        return resp instanceof BaseChannel.EntityResponse ? ((BaseChannel.EntityResponse) resp).getEntity() : resp;
    }

    /** Sends on a worker thread and hands the converted answer to the listener. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void asyncInvoke(final Request request, final long timeout, final TimeUnit unit,
                            final DeviceEventListener listener, final CommandSupport.EventConverter converter) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response resp = channel.send(request, null, unit.toMillis(timeout));
                if (request instanceof CancelableCommand && ((CancelableCommand) request).isCancelled()) {
                    return;
                }
                DeviceEvent event = converter.convert((com.newland.mtypex.protocol.Response) (resp instanceof com.newland.mtypex.protocol.Response
                        ? resp : new BaseChannel.EntityResponse(null)));
                if (listener != null) {
                    listener.onEvent(event, listener.getUIHandler());
                }
            }
        }, "reader-async").start();
    }
}
