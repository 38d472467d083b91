package app.bundle.upgrade2;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Decrypts what the server encrypted with its private key, using the public key the caller gives
 * (Base64 of its X.509 encoding). Longer data is decrypted block by block.
 */
public class RsaDecryptor {

    public final String publicKey;

    public RsaDecryptor(String publicKey) {
        this.publicKey = publicKey;
    }

    public byte[] decrypt(byte[] data) throws Exception {
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        int blockSize = (key.getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return out.toByteArray();
    }

    /**
     * Base64 text in, UTF-8 text out.
     */
    public String decrypt(String base64) throws Exception {
        return new String(decrypt(Base64.decode(base64, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
