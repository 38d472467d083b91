package app.common.crypto;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA encryption with a public key given in Base64 (X.509), PKCS#1 padding. */
public class PublicKeyCipher {
    private final PublicKey key;

    public PublicKeyCipher(String base64Key) {
        this.key = loadPublicKey(base64Key);
    }

    /** The key, or an IllegalArgumentException when the text is no RSA public key. */
    public static PublicKey loadPublicKey(String base64Key) {
        try {
            byte[] der = Base64.decode(base64Key, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static byte[] encrypt(byte[] data, PublicKey key) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The data encrypted with this key, as hex digits. */
    public String encrypt(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : encrypt(data, key)) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }
}
