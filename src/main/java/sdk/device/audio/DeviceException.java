package sdk.device.audio;

/**
 * Thrown by the audio-jack reader's device control when an exchange is asked for in the wrong
 * state or fails.
 */
public class DeviceException extends Exception {
    public DeviceException(String message) {
        super(message);
    }
}
