// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mtypex.channel;

import com.newland.mtypex.core.ChannelParams;
import com.newland.mtypex.core.Request;
import com.newland.mtypex.core.Response;
import com.newland.mtypex.core.ResponseStatus;
import com.newland.mtypex.core.frame.RequestFrame;
import com.newland.mtypex.serializer.AnnotatedBodyCodec;

import java.io.IOException;

/** Turns commands into frame parts and response bodies back into response entities. */
public abstract class BaseChannel {
    private final ChannelParams channelParams;

    public BaseChannel(ChannelParams channelParams) {
        this.channelParams = channelParams;
    }

    public ChannelParams getChannelParams() {
        return channelParams;
    }

    public abstract Response send(Request request, ChannelCallbacks.ResponseCallback callback, long timeoutMs)
            throws IOException, InterruptedException;

    public abstract Response send(Request request, long timeoutMs) throws IOException, InterruptedException;

    public abstract void close();

    public abstract boolean isClosed();

    public RequestFrame getRequestFrame(Request request) {
        return new RequestFrame(AnnotatedBodyCodec.commandCode(request.getClass()));
    }

    public byte[] getRequestBody(Request request) {
        return AnnotatedBodyCodec.encode(request);
    }

    public Response parseResponse(Request request, byte[] body) {
        Class<?> type = AnnotatedBodyCodec.responseClass(request.getClass());
        return new EntityResponse(type == null ? null : AnnotatedBodyCodec.decode(body, type));
    }

    public Object parseNotifyParam(Request request, byte[] body) {
        return body;
    }

    /** A successful answer carrying the decoded response entity. */
    public static class EntityResponse implements com.newland.mtypex.protocol.Response {
        private final Object entity;

        public EntityResponse(Object entity) {
            this.entity = entity;
        }

        public Object getEntity() {
            return entity;
        }

        @Override
        public ResponseStatus getStatus() {
            return ResponseStatus.SUCCESS;
        }

        @Override
        public boolean isSuccess() {
            return true;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public Throwable getCause() {
            return null;
        }
    }
}
