// Stand-in for the secure keyboard SDK's SAEditTextAttrSet: the settings a secure input field is
// initialised with.
package com.sa.isecurity.plugin;

public class SAEditTextAttrSet {
    public String name;
    public int textColor = 0xFF000000;
    public short kbdType;
    public short kbdStyle;
    public short kbdView;
    public short kbdMode;
    public String accepts = "";
    public short minLength;
    public short maxLength = 32;
    public boolean kbdRandom;
    public boolean kbdVibrator;
    public int contentType;
    public boolean clearOnShow = true;
    public char maskChar = '*';
}
