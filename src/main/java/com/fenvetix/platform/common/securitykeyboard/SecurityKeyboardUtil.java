package com.fenvetix.platform.common.securitykeyboard;

import java.util.HashMap;

public class SecurityKeyboardUtil
{
    /**
     * Builds a manager holding a single entry under key: length 6 to 20, plain text hidden.
     */
    public static SecurityKeyboardManager createPasswordKeyboard(SecurityEditText editText, String key)
    {
        HashMap infos = new HashMap();
        infos.put(key, SecurityKeyboardUtil.createSecurityInfo(editText, (short) 0, (short) 0, (short) 20, (short) 0));
        return new SecurityKeyboardManager(infos);
    }

    /**
     * Every keyboard gets minLength 6 and hidden plain text; only the passed fields vary.
     */
    private static SecurityInfo createSecurityInfo(SecurityEditText editText, short keyboardType, short randomLayout, short maxLength, short encryptMode)
    {
        SecurityInfo info = new SecurityInfo();
        info.editText = editText;
        info.keyboardType = keyboardType;
        info.randomLayout = randomLayout;
        info.maxLength = maxLength;
        info.minLength = 6;
        info.encryptMode = encryptMode;
        info.showPlainText = false;
        return info;
    }

    /**
     * Differs from createPinKeyboard only by randomLayout 1. Max 6 with the fixed min 6 allows
     * exactly 6 characters.
     */
    public static SecurityKeyboardManager createRandomPinKeyboard(SecurityEditText editText, String key)
    {
        HashMap infos = new HashMap();
        infos.put(key, SecurityKeyboardUtil.createSecurityInfo(editText, (short) 2, (short) 1, (short) 6, (short) 1));
        return new SecurityKeyboardManager(infos);
    }

    public static SecurityKeyboardManager createPinKeyboard(SecurityEditText editText, String key)
    {
        HashMap infos = new HashMap();
        infos.put(key, SecurityKeyboardUtil.createSecurityInfo(editText, (short) 2, (short) 0, (short) 6, (short) 1));
        return new SecurityKeyboardManager(infos);
    }
}
