// Stand-in for the native library libFenvetixNative behind com.fenvetix.foundation.jni.FenvetixNative
// (a Robolectric shadow, registered in robolectric.properties). Keys are the stand-in's own.
package com.fenvetix.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.fenvetix.foundation.jni.FenvetixNative")
public class ShadowFenvetixNative {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String getPasswordPublicKey(boolean isEncryptContent) {
        return NativeCrypto.publicKey("password");
    }

    @Implementation
    protected static String getLoginPublicKey() {
        return NativeCrypto.publicKey("login");
    }

    @Implementation
    protected static String getKeyBoardPrivateKey() {
        return NativeCrypto.privateKey("keyboard");
    }

    @Implementation
    protected static String getReinforcePrivateKey() {
        return NativeCrypto.privateKey("reinforce");
    }

    /** A MAC of the content under the key. */
    @Implementation
    protected static String generateMac(String publicKey, String content, String digestAlgorithm, boolean isEncrypt) {
        return NativeCrypto.mac(publicKey, content);
    }

    @Implementation
    protected static boolean isSignValid(String publicKey, String content, String signature) {
        return NativeCrypto.verify(publicKey, content, signature);
    }

    /** The content bound to the key and salt by a MAC. */
    @Implementation
    protected static String encryptPwd(String content, String publicKey, String salt, boolean appendKey) {
        return NativeCrypto.mac(publicKey, content + salt);
    }

    /**
     * Opens a Base64 token: with an RSA private key (Base64 PKCS#8), or with a DES key given as 16
     * hex digits (the payment-code tokens, under the key AppUtils.toDecryptKey makes).
     */
    @Implementation
    protected static String decryptToken(String privateKey, String encryptedToken) {
        return privateKey != null && privateKey.matches("[0-9a-fA-F]{16}")
                ? NativeCrypto.desDecrypt(privateKey, encryptedToken) : NativeCrypto.decrypt(privateKey, encryptedToken);
    }
}
