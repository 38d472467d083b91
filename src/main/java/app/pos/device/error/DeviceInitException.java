package app.pos.device.error;

/**
 * Raised when a reader's driver cannot be set up; carries the reader's name beside the message.
 */
public class DeviceInitException extends Exception {
    public final String reader;

    public DeviceInitException(String reader, String message) {
        super(message);
        this.reader = reader;
    }
}
