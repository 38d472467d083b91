package app.card.reader.error;

/**
 * Raised by an EMV exchange with a card reader; carries the reader's name beside the message.
 */
public class EmvException extends Exception {
    public final String reader;

    public EmvException(String reader, String message) {
        super(message);
        this.reader = reader;
    }
}
