package com.fenvetix.platform.common;

import com.fenvetix.library.DebugConfig;
import com.fenvetix.library.encryption.RSAEncrypt;
import com.fenvetix.library.jni.FenvetixNative;
import com.fenvetix.platform.swiper.TerminalKey;

public class CommonEncrypt {
   public static String encryptPassword(String terminalId, String password) {
      String encrypted = FenvetixNative.encryptPwd(TerminalKey.getPinKey(terminalId), TerminalKey.getPinKeyCheck(terminalId), password, DebugConfig.isDebug);
      RSAEncrypt rsaEncrypt = new RSAEncrypt(FenvetixNative.getPasswordPublicKey(DebugConfig.isDebug));
      return rsaEncrypt.encrypt(encrypted.getBytes()).toUpperCase();
   }

   public static String encryptLogin(String text) {
      RSAEncrypt rsaEncrypt = new RSAEncrypt(FenvetixNative.getLoginPublicKey());
      return rsaEncrypt.encrypt(text.getBytes()).toUpperCase();
   }
}
