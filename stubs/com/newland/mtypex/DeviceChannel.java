// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mtypex;

import com.newland.mtypex.channel.ChannelCallbacks;
import com.newland.mtypex.core.Request;
import com.newland.mtypex.core.Response;

/** What a module sends its commands through: a connected reader. */
public interface DeviceChannel {
    Response send(Request request, ChannelCallbacks.ResponseCallback callback, long timeoutMs);
}
