/*
 * Builds a command with code 0xA1 0x0E, the same code as TextDraw. It sends the string followed by
 * a one-byte display time through IntCodec, and the reply has no fields.
 */
package com.newland.mobjack;

@CommandTag(code = {(byte)0xA1, 0x0E},
            responseClass = TimedTextDraw.TimedTextDrawData.class)
public class TimedTextDraw extends BaseCommand
{

    public TimedTextDraw(String words, int showtime)
    {
        this.words = words;
        this.showtime = showtime;
    }

    @FieldTag(description = "字符内容",
                    index = 0,
                    maxLength = 2048,
                    codec = ServiceCodeCodec.class)
    public String words;

    // showtime is a boxed Integer, so the constructor's int argument is autoboxed and is never
    // null when the object is built this way.
    @FieldTag(description = "显示字符串时间",
                    index = 1,
                    maxLength = 1,
                    minLength = 1,
                    codec = IntCodec.class)
    public Integer showtime;

    @DataTag
    public static class TimedTextDrawData extends BaseData
    {

    }
}
