package app.card.reader.error;

/**
 * Raised by a card reader; carries the reader's name beside the message.
 */
public class ReaderException2 extends Exception {
    public final String reader;

    public ReaderException2(String reader, String message) {
        super(message);
        this.reader = reader;
    }
}
