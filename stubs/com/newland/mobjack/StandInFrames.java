// Stand-in for the card-reader device's side of the ME-series link (a reader is a device and is
// not rebuilt): it reads a request frame as the tree's BaseDeviceChannel writes it
// (STX, BCD length, command, '/', serial, body, ETX, LRC), hands command and body to the
// stand-in reader and frames its answer the way BaseDeviceChannel reads it (serial + 1).
package com.newland.mobjack;

import com.newland.me11.mtype.util.ISOUtils;
import com.newland.mtypex.channel.StandInReader;

import java.io.ByteArrayOutputStream;

public final class StandInFrames {
    private StandInFrames() {
    }

    public static byte[] answer(StandInReader reader, byte[] frame) {
        int len = ISOUtils.bcdToInt(frame, 1, 4, true);
        byte[] cmd = {frame[3], frame[4]};
        byte serial = frame[6];
        byte[] body = new byte[len - 4];
        System.arraycopy(frame, 7, body, 0, body.length);
        byte[] answer = reader.take(cmd, body);

        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.write(ISOUtils.intToBCD(answer.length + 4, 4, true), 0, 2);
        payload.write(cmd, 0, 2);
        payload.write(BaseDeviceChannel.SIGN_NORMAL[0]);
        payload.write(serial + 1);
        payload.write(answer, 0, answer.length);
        payload.write(BaseDeviceChannel.ETX[0]);
        byte[] p = payload.toByteArray();
        byte lrc = p[0];
        for (int i = 1; i < p.length; i++) {
            lrc ^= p[i];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(BaseDeviceChannel.STX[0]);
        out.write(p, 0, p.length);
        out.write(lrc);
        return out.toByteArray();
    }
}
