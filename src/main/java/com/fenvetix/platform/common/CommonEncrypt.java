/*
 * Encrypts a PIN in two layers: first the native routine with the terminal's PIN key and its check
 * value, then RSA with the password public key. Login text gets RSA alone, and both results are
 * upper-cased.
 */
package com.fenvetix.platform.common;

import com.fenvetix.foundation.FoundationConfig;
import app.crypto.RsaCipher;
import com.fenvetix.library.jni.FenvetixNative;
import com.fenvetix.platform.swiper.TerminalKey;

public class CommonEncrypt {
   public static String encryptPassword(String terminalId, String password) {
      String encrypted = FenvetixNative.encryptPwd(TerminalKey.getPinKey(terminalId), TerminalKey.getPinKeyCheck(terminalId), password, FoundationConfig.debug);
      RsaCipher rsaEncrypt = new RsaCipher(FenvetixNative.getPasswordPublicKey(FoundationConfig.debug));
      // getBytes uses the platform default charset.
      return rsaEncrypt.encrypt(encrypted.getBytes()).toUpperCase();
   }

   public static String encryptLogin(String text) {
      RsaCipher rsaEncrypt = new RsaCipher(FenvetixNative.getLoginPublicKey());
      return rsaEncrypt.encrypt(text.getBytes()).toUpperCase();
   }
}
