/*
 * Builds command 0xB1 0x02, which sends a timeout as four bytes through TimeoutConverter. It reads
 * back one key value as a single byte through IntCodec.
 */
package com.newland.mobjack;

@CommandTag(code = {(byte)0xB1, 0x02},
            responseClass = KeyWaitRequest.KeyWaitResponse.class)
public class KeyWaitRequest extends BaseCommand
{

    // The timeout is stored without a check, so a zero or negative value passes to the encoder
    // unchanged.
    public KeyWaitRequest(int timeOut)
    {
        this.timeOut = timeOut;
    }

    @FieldTag(description = "超时时间",
                    index = 0,
                    maxLength = 4,
                    minLength = 4,
                    codec = TimeoutConverter.class)
    public int timeOut;

    @DataTag
    public static class KeyWaitResponse extends BaseData
    {

        @FieldTag(description = "键值",
                         index = 0,
                         maxLength = 1,
                         minLength = 1,
                         codec = IntCodec.class)
        public int keyCode;

        public int getKeyCode()
        {
            return keyCode;
        }
    }
}
