/*
 * Checked exception signalling a failed response; its only constructor always sets the same fixed
 * message.
 */
package net.sydalor.errors;

/**
 * @描述 响应失败的时候抛该异常
 */
public class ResponseFailureException extends Exception {
    public ResponseFailureException() {
        super("Response failure exception.");
    }
}
