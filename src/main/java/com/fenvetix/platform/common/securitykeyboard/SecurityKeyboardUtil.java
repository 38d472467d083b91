/*
 * Builds KeyboardManager objects that each map one caller-chosen key to a single KeyboardEntry
 * bound to a SecurityEditText; the three factories differ only in the four short values they pass
 * to createSecurityInfo.
 */
package com.fenvetix.platform.common.securitykeyboard;

import f.k.b.f.keyboard.KeyboardEntry;
import f.k.b.f.keyboard.KeyboardManager;

import java.util.HashMap;

public class SecurityKeyboardUtil
{
    public static KeyboardManager createPasswordKeyboard(SecurityEditText editText, String key)
    {
        HashMap infos = new HashMap();
        infos.put(key, SecurityKeyboardUtil.createSecurityInfo(editText, (short) 0, (short) 0, (short) 20, (short) 0));
        return new KeyboardManager(infos);
    }

    /**
     * Stores the arguments as written: keyboardType in positionX, maxLength in positionY,
     * encryptMode in fontSize, and secure is true for any nonzero randomLayout; minLength is
     * always 6 and showPlainText false.
     */
    public static KeyboardEntry createSecurityInfo(SecurityEditText editText, short keyboardType, short randomLayout, short maxLength, short encryptMode)
    {
        KeyboardEntry info = new KeyboardEntry();
        info.editText = editText;
        info.positionX = keyboardType;
        info.secure = randomLayout != 0;
        info.positionY = maxLength;
        info.minLength = 6;
        info.fontSize = encryptMode;
        info.showPlainText = false;
        return info;
    }

    public static KeyboardManager createRandomPinKeyboard(SecurityEditText editText, String key)
    {
        HashMap infos = new HashMap();
        // Passes 2, 1, 6, 1, so secure is true and positionY is 6; createPinKeyboard differs only
        // in leaving secure false.
        infos.put(key, SecurityKeyboardUtil.createSecurityInfo(editText, (short) 2, (short) 1, (short) 6, (short) 1));
        return new KeyboardManager(infos);
    }

    public static KeyboardManager createPinKeyboard(SecurityEditText editText, String key)
    {
        HashMap infos = new HashMap();
        infos.put(key, SecurityKeyboardUtil.createSecurityInfo(editText, (short) 2, (short) 0, (short) 6, (short) 1));
        return new KeyboardManager(infos);
    }
}
