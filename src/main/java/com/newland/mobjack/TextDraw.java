/*
 * Builds command 0xA1 0x0E, which sends one string of up to 2048 bytes through ServiceCodeCodec
 * with no minimum length set. The reply has no fields.
 */
package com.newland.mobjack;

@CommandTag(code = {(byte)0xA1, 0x0E},
            responseClass = TextDraw.TextDrawData.class)
public class TextDraw extends BaseCommand
{

    public TextDraw(String words)
    {
        this.words = words;
    }

    @FieldTag(description = "字符内容",
                    index = 0,
                    maxLength = 2048,
                    codec = ServiceCodeCodec.class)
    public String words;

    @DataTag
    public static class TextDrawData extends BaseData
    {

    }
}
