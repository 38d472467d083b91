// Stand-in for the SDK's connection to a card reader (Bluetooth/audio link): a DeviceChannel whose
// bytes go to an in-process StandInReader. It reads the request frames that DeviceChannel writes
// ("LK", BCD length, '/', command, serial, body, ETX, LRC) and writes back the reader's answer
// frames with sign 'O' and serial + 1, as DeviceChannel expects.
package com.newland.mtypex.channel;

import com.newland.me11.mtype.util.ISOUtils;
import com.newland.mtypex.core.ChannelParams;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class StandInDeviceChannel extends DeviceChannel {
    private static final long READ_TIMEOUT_MS = 200;
    private final StandInReader reader;
    private final LinkedBlockingQueue<Byte> fromReader = new LinkedBlockingQueue<Byte>();

    public StandInDeviceChannel(StandInReader reader) {
        super(new ChannelParams());
        this.reader = reader;
        startThreads();
    }

    public StandInReader getReader() {
        return reader;
    }

    @Override
    public int readBytes(byte[] buffer) throws ChannelException, InterruptedException {
        return readBytes(buffer, 0, buffer.length);
    }

    @Override
    public int readBytes(byte[] buffer, int offset, int len) throws ChannelException, InterruptedException {
        for (int i = 0; i < len; i++) {
            Byte b = fromReader.poll(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            if (b == null) {
                throw new ChannelException("read timeout");
            }
            buffer[offset + i] = b;
        }
        return len;
    }

    @Override
    public void skipBytes(int n) {
        for (int i = 0; i < n && fromReader.poll() != null; i++) {
            // dropped
        }
    }

    @Override
    public void writeBytes(byte[] frame) {
        // STX(2) len(2) sign(1) cmd(2) serial(1) body ETX(1) LRC(1)
        int len = ISOUtils.bcdToInt(frame, 2, 4, true);
        byte[] cmd = {frame[5], frame[6]};
        byte serial = frame[7];
        byte[] body = new byte[len - 4];
        System.arraycopy(frame, 8, body, 0, body.length);
        byte[] answer = reader.take(cmd, body);

        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        byte[] l = ISOUtils.intToBCD(answer.length + 4, 4, true);
        payload.write(l, 0, 2);
        payload.write('O');
        payload.write(cmd, 0, 2);
        payload.write(serial + 1);
        payload.write(answer, 0, answer.length);
        payload.write(0x03);
        byte[] p = payload.toByteArray();
        byte lrc = p[0];
        for (int i = 1; i < p.length; i++) {
            lrc ^= p[i];
        }
        fromReader.add((byte) 'L');
        fromReader.add((byte) 'K');
        for (byte b : p) {
            fromReader.add(b);
        }
        fromReader.add(lrc);
    }

    @Override
    public void closeImpl() {
        fromReader.clear();
    }
}
