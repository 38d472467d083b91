/*
 * Checked exception that also stores its message in a public field; the single constructor leaves
 * detailMsg null.
 */
package sdk.error;

public class SdkException extends Exception {
    public String errorMsg;
    public String detailMsg;

    public SdkException(String errorMsg) {
        super(errorMsg);
        this.errorMsg = errorMsg;
    }
}
