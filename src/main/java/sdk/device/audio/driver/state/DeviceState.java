package sdk.device.audio.driver.state;

/**
 * Power state of the audio-jack reader.
 */
public enum DeviceState {
    DeviceInitial,
    DevicePowerOn,
    DevicePowerOff
}
