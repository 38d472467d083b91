package app.crypto;

import app.bill.util.AppUtils;

/**
 * RSA (PKCS#1) encryption with a Base64 X.509 public key; the result is hex.
 */
public class RsaCipher {
    public final String publicKey;

    public RsaCipher(String publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * Returns "" when the key can't be read or the data can't be encrypted.
     */
    public String encrypt(byte[] data) {
        try {
            byte[] encrypted = AppUtils.rsaEncrypt(data, AppUtils.parsePublicKey(publicKey));
            return encrypted == null ? "" : AppUtils.bytesToHex(encrypted);
        } catch (Exception e) {
            return "";
        }
    }
}
