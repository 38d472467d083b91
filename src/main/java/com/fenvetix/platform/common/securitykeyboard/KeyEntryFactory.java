package com.fenvetix.platform.common.securitykeyboard;

import cn.zalreria.iprotect.plugin.CEditText;

import f.k.b.f.keyboard.KeyboardEntry;

/**
 * Builds the secure-keyboard entry of a field, in the fields KeyboardManager hands on to the
 * keyboard: keyboard type, random layout, maximum length and content (encryption) mode.
 */
public class KeyEntryFactory {

    public static KeyboardEntry create(CEditText editText, short keyboardType, short randomLayout,
                                       short maxLength, short encryptMode) {
        KeyboardEntry entry = new KeyboardEntry();
        entry.editText = editText;
        entry.positionX = keyboardType;
        entry.secure = randomLayout != 0;
        entry.positionY = maxLength;
        entry.fontSize = encryptMode;
        return entry;
    }
}
