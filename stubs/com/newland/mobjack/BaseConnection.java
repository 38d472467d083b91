// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.mtypex.serializer.AnnotatedBodyCodec;

/** Base of the reader connections: command codes, bodies and decoded answers. */
public abstract class BaseConnection implements DeviceSession {
    private final ChannelConfig config;

    public BaseConnection(ChannelConfig config) {
        this.config = config;
    }

    public ChannelConfig getConfig() {
        return config;
    }

    public abstract void startWorkers();

    public void startThreads() {
        startWorkers();
    }

    public CommandCode getCommandCode(Command cmd) {
        return new CommandCode(AnnotatedBodyCodec.commandCode(cmd.getClass()));
    }

    public byte[] encodeCommand(Command cmd) {
        return AnnotatedBodyCodec.encode(cmd);
    }

    public DeviceData decodeResponse(Command cmd, byte[] body) {
        Class<?> type = AnnotatedBodyCodec.responseClass(cmd.getClass());
        if (type == null) {
            return new BaseData() {
            };
        }
        return (DeviceData) AnnotatedBodyCodec.decode(body, type);
    }

    public Object decodeEvent(Command cmd, byte[] body) {
        return body;
    }

    /** An unsolicited message from the reader; the stand-in ignores it. */
    public void onDeviceMessage(byte[] data) {
    }
}
