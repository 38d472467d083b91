package com.fenvetix.foundation.crypto;

import android.util.Base64;

import java.security.interfaces.RSAPrivateKey;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1) with the private key the caller sets; results are Base64 text.
 */
public class RsaCryptograph {
    public RSAPrivateKey privateKey;

    /**
     * Returns "" when no key is set or the data can't be encrypted.
     */
    public String encrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
