package app.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Reads what the security keyboard hands out: Base64 text of RSA (PKCS#1) cipher bytes, opened
 * with the keyboard's private key (Base64 of its PKCS#8 encoding).
 */
public class CryptoHelper {

    /** The cipher mode that process runs in. */
    public int mode = Cipher.DECRYPT_MODE;
    public PrivateKey privateKey;

    public void init(String key) throws Exception {
        privateKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key, Base64.NO_WRAP)));
    }

    /** The Base64 text as the cipher bytes. */
    public byte[] decrypt(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    public byte[] process(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, privateKey);
        return cipher.doFinal(data);
    }
}
