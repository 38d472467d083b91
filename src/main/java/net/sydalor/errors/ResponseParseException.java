/*
 * Checked exception for a response that could not be parsed, carrying a fixed message.
 */
package net.sydalor.errors;

public class ResponseParseException extends Exception {
    public ResponseParseException() {
        super("Response parse exception.");
    }


}
