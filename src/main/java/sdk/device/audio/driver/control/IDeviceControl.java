package sdk.device.audio.driver.control;

import android.content.Context;

import sdk.device.audio.DeviceException;
import sdk.device.audio.driver.state.DeviceState;

/**
 * The audio-jack reader as the swiper controllers drive it: power it on over the audio line, send
 * a command and read the answer, give up a wait, power it off.
 */
public interface IDeviceControl {
    int powerOn(int rateForRecord, int rateForTrack, int sampleFormat, int timeout, int retry, Context appContext,
            int deviceID_mode, String speedParamStr) throws DeviceException;

    int powerOff(boolean bStopDevice) throws DeviceException;

    byte[] sendCommand(byte[] command, int maxRetries) throws DeviceException;

    byte[] sendThenRecv(byte[] command, int timeout, int retries) throws DeviceException;

    int getLastError() throws DeviceException;

    boolean giveUp() throws DeviceException;

    DeviceState getState();
}
