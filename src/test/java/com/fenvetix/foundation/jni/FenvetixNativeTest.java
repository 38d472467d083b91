package com.fenvetix.foundation.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/** The native library's stand-in (a shadow) works from its input with keys it makes itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FenvetixNativeTest {
    @Test
    public void tokenSealedForTheReinforceKeyDecryptsAndOnlyAGoodSignatureVerifies() throws Exception {
        // The token is sealed with the public half of the key the app reads as Base64 PKCS#8.
        RSAPrivateCrtKey privateKey = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(FenvetixNative.getReinforcePrivateKey(), Base64.NO_WRAP)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
                new RSAPublicKeySpec(privateKey.getModulus(), privateKey.getPublicExponent())));
        String token = Base64.encodeToString(cipher.doFinal("seed-42".getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        assertEquals("seed-42", FenvetixNative.decryptToken(FenvetixNative.getReinforcePrivateKey(), token));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        signer.update("serial-7".getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String modulus = ((java.security.interfaces.RSAPublicKey) pair.getPublic()).getModulus().toString(16);
        assertTrue(FenvetixNative.isSignValid(modulus, "serial-7", signature));
        assertFalse(FenvetixNative.isSignValid(modulus, "serial-8", signature));
        assertFalse(FenvetixNative.isSignValid(new BigInteger(modulus, 16).add(BigInteger.TEN).toString(16), "serial-7", signature));
    }
}
