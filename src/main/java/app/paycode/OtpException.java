/*
 * Checked exception carrying a message and an optional cause; PaymentCodeGenerator catches it
 * around TOTP generation.
 */
package app.paycode;

public class OtpException
        extends Exception
{
    public OtpException(String message)
    {
        super(message);
    }

    public OtpException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
