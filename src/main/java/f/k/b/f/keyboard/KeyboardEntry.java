package f.k.b.f.keyboard;

import com.fenvetix.android.common.securitykeyboard.SecurityEditText;

public class KeyboardEntry {
    public short positionX;
    public short positionY;
    public short fontSize;

    public short height;
    public SecurityEditText editText;
    public boolean secure;
    public int textColor = 0;
    public boolean randomKey;
}
