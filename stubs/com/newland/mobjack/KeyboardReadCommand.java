// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.DispType;

/** A keyboard entry on the reader, as InputRequest, plus the TLV tag the reader files the entered value under. */
@CommandTag(code = {(byte) 0xB1, 0x13}, responseClass = KeyboardReadCommand.KeyboardReadResult.class)
public class KeyboardReadCommand extends InputRequest {
    @FieldTag(index = 7, maxLength = 3, codec = ByteArrayCodec.class)
    public byte[] tag;

    public KeyboardReadCommand(int timeOut, int mode, int minLength, int maxLen, DispType dispType,
            String title, String content, byte[] tag) {
        super(timeOut, mode, minLength, maxLen, dispType, title, content);
        this.tag = tag == null ? new byte[0] : tag;
    }

    /** The key that ended the entry (getKeyCode) and the entered text. */
    @DataTag
    public static class KeyboardReadResult extends InputRequest.InputResponse {
    }
}
