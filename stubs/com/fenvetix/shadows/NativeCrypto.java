// Stand-in for the crypto of the app's native libraries (libFenvetixNative, libFenvetix,
// libiProtectFENVETIX): RSA key pairs this stand-in makes itself at first use (none recalled or
// decoded), and the operations the Java declarations name, done from their input.
package com.fenvetix.shadows;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class NativeCrypto {
    private static final Map<String, KeyPair> pairs = new HashMap<>();

    private NativeCrypto() {
    }

    /** The key pair for one use ("password", "login", "keyboard", "reinforce"), made once. */
    public static synchronized KeyPair pair(String use) {
        KeyPair pair = pairs.get(use);
        if (pair == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                pair = generator.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            pairs.put(use, pair);
        }
        return pair;
    }

    public static String publicKey(String use) {
        return Base64.encodeToString(pair(use).getPublic().getEncoded(), Base64.NO_WRAP);
    }

    public static String privateKey(String use) {
        return Base64.encodeToString(pair(use).getPrivate().getEncoded(), Base64.NO_WRAP);
    }

    /** A public key given as Base64 X.509, or as the hex modulus of a key with exponent 65537. */
    static PublicKey parsePublicKey(String key) throws Exception {
        KeyFactory factory = KeyFactory.getInstance("RSA");
        if (key.matches("[0-9a-fA-F]+")) {
            return factory.generatePublic(new RSAPublicKeySpec(new BigInteger(key, 16), BigInteger.valueOf(65537)));
        }
        return factory.generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.NO_WRAP)));
    }

    /** HMAC-SHA256 of the data under the key, as upper-case hex. */
    public static String mac(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((key == null ? "" : key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal((data == null ? "" : data).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** True only when the Base64 signature is a SHA256withRSA signature of content under the key. */
    public static boolean verify(String publicKey, String content, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(parsePublicKey(publicKey));
            verifier.update(content.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.NO_WRAP));
        } catch (Exception e) {
            return false;
        }
    }

    /** RSA-decrypts a Base64 token with a Base64 PKCS#8 private key; null when that fails. */
    public static String decrypt(String privateKey, String token) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP))));
            return new String(cipher.doFinal(Base64.decode(token, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** DES (ECB, PKCS5) decrypts a Base64 token with an 8-byte key given as hex; null when that fails. */
    public static String desDecrypt(String hexKey, String token) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(new BigInteger("10" + hexKey, 16).toByteArray(), 1, 8, "DES"));
            return new String(cipher.doFinal(Base64.decode(token, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** RSA-encrypts with a public key (Base64 X.509 or hex modulus), as Base64; null when it fails. */
    public static String encrypt(String publicKey, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, parsePublicKey(publicKey));
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
