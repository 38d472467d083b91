/*
 * Process-wide mutable signing credentials, read by DeviceInfo and written by
 * ApiClient.buildPayload.
 */
package sdk.crypto;

public class Config {
    public static String secretKey = "";
    public static String partnerCode = "";
}
