// Stand-in for the native library libFenvetix behind com.fenvetix.library.jni.FenvetixNative (a
// Robolectric shadow, registered in robolectric.properties). Keys are the stand-in's own.
package com.fenvetix.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.fenvetix.library.jni.FenvetixNative")
public class ShadowFenvetixLibraryNative {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String getPasswordPublicKey(boolean isRSAModle) {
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

    /** The password bound to the key and random by a MAC (hashed once more when asked). */
    @Implementation
    protected static String encryptPwd(String pwd, String publicKey, String randon, boolean hashModle) {
        String sealed = NativeCrypto.mac(publicKey, pwd + randon);
        return hashModle ? NativeCrypto.mac(randon, sealed) : sealed;
    }

    @Implementation
    protected static String generateMac(String keydata, String plaindata, String random, boolean hashModle) {
        return NativeCrypto.mac(keydata + random, plaindata);
    }
}
