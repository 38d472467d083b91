// Stand-in for the SDK's Bluetooth/USB link to an ME-series reader: a BaseDeviceChannel (the tree's
// framing) whose bytes go to the in-process stand-in reader through StandInFrames.
package com.newland.mobjack;

import com.newland.mtypex.channel.StandInReader;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class StandInChannel extends BaseDeviceChannel {
    private static final long READ_TIMEOUT_MS = 200;
    private final StandInReader reader;
    private final LinkedBlockingQueue<Byte> fromReader = new LinkedBlockingQueue<Byte>();

    public StandInChannel(ChannelConfig config) {
        this(config, StandInReader.device());
    }

    public StandInChannel(ChannelConfig config, StandInReader reader) {
        super(config);
        this.reader = reader;
        startThreads();
    }

    @Override
    public int readBytes(byte[] bytes) throws FrameException, InterruptedException {
        return readBytes(bytes, 0, bytes.length);
    }

    @Override
    public int readBytes(byte[] bytes, int offset, int len) throws FrameException, InterruptedException {
        for (int i = 0; i < len; i++) {
            Byte b = fromReader.poll(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            if (b == null) {
                throw new FrameException("read timeout");
            }
            bytes[offset + i] = b;
        }
        return len;
    }

    @Override
    public void skipBytes(int nums) {
        for (int i = 0; i < nums && fromReader.poll() != null; i++) {
            // dropped
        }
    }

    @Override
    public void writeBytes(byte[] bytes) {
        for (byte b : StandInFrames.answer(reader, bytes)) {
            fromReader.add(b);
        }
    }

    @Override
    public void implClose() {
        fromReader.clear();
    }
}
