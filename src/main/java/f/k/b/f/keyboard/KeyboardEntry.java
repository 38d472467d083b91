/*
 * Mutable settings for one secure input field: position, font size, height, colour and flags, plus
 * the CEditText they apply to.
 */
package f.k.b.f.keyboard;

import cn.zalreria.iprotect.plugin.CEditText;

public class KeyboardEntry {
    public short positionX;
    public short positionY;
    public short fontSize;

    public short height;
    public CEditText editText;
    public boolean secure;
    /**
     * 0 means the config's default text colour is kept.
     */
    public int textColor = 0;
    public boolean randomKey;
    public short minLength;
    public boolean showPlainText;
}
