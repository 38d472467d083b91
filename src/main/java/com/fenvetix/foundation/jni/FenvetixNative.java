/*
 * Java declarations for native routines in the FenvetixNative library; every method here is static
 * and its result comes entirely from native code.
 */
package com.fenvetix.foundation.jni;

public class FenvetixNative {
    static {
        // Runs once at class initialization, so a load failure makes every method below unusable.
        System.loadLibrary("FenvetixNative");
    }

    public static native String getPasswordPublicKey(boolean isEncryptContent);

    public static native String generateMac(String publicKey, String content, String digestAlgorithm, boolean isEncrypt);

    public static native boolean isSignValid(String publicKey, String content, String signature);

    public static native String encryptPwd(String content, String publicKey, String salt, boolean appendKey);

    public static native String getLoginPublicKey();

    public static native String getKeyBoardPrivateKey();

    public native static String getReinforcePrivateKey();

    public native static String decryptToken(String privateKey, String encryptedToken);
}
