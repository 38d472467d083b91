// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mtypex;

import com.newland.me11.mtype.DeviceRTException;
import com.newland.mtypex.channel.BaseChannel;
import com.newland.mtypex.channel.ChannelCallbacks;
import com.newland.mtypex.core.Request;
import com.newland.mtypex.core.Response;

/** A connected reader: sends commands over its channel. */
public class BaseDevice implements DeviceChannel {
    private final BaseChannel channel;

    public BaseDevice(BaseChannel channel) {
        this.channel = channel;
    }

    public BaseChannel getChannel() {
        return channel;
    }

    @Override
    public Response send(Request request, ChannelCallbacks.ResponseCallback callback, long timeoutMs) {
        try {
            return channel.send(request, callback, timeoutMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new DeviceRTException(-102, "interrupted", e);
        } catch (java.io.IOException e) {
            throw new DeviceRTException(-103, "io failed", e);
        }
    }

    public void destroy() {
        channel.close();
    }
}
