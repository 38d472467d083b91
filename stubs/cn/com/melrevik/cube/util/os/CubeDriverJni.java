// Stand-in for the audio-jack card reader SDK's native modem driver (a device, not rebuilt; see below).
package cn.com.melrevik.cube.util.os;

import cn.com.melrevik.cube.driver.Sender;

/**
 * Stand-in for the audio-jack reader's native modem driver (a device, not rebuilt). It keeps the
 * speed parameter it is given; no reader answers on the audio line, so every exchange returns no
 * answer and the last error is -1 (no device).
 */
public class CubeDriverJni {
    public static final int ERROR_NO_DEVICE = -1;
    public static CubeDriverJni instance = new CubeDriverJni();
    public byte[] speedParam;
    public int lastError;

    public static CubeDriverJni getInstance() {
        return instance;
    }

    public static void init(int rateForTrack, int rateForRecord, int sampleFormat, int deviceMode) {
        instance.lastError = 0;
    }

    public void setSpeedParam(byte[] speedParam) {
        this.speedParam = speedParam;
    }

    public byte[] getSpeedParam() {
        return speedParam;
    }

    public byte[] execute(Sender sender, byte[] command) {
        return executeExt(sender, command, 1);
    }

    public byte[] executeExt(Sender sender, byte[] command, int maxRetries) {
        lastError = ERROR_NO_DEVICE;
        return null;
    }

    public byte[] processCmd(Sender sender, byte[] command, int timeout, int retries) {
        return executeExt(sender, command, retries);
    }

    public boolean echo(Sender sender, byte[] randomCode) {
        return executeExt(sender, randomCode, 1) != null;
    }

    public int[] communicationTest(Sender sender) {
        lastError = ERROR_NO_DEVICE;
        return null;
    }

    public int getLastError() {
        return lastError;
    }

    public boolean giveUp() {
        return true;
    }
}
