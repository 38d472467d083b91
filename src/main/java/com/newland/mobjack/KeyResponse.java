/*
 * Builds command 0xB1 0x01, which sends no fields. The reply carries one key value, read as a
 * single byte through IntCodec and returned by getKeyCode.
 */
package com.newland.mobjack;

@CommandTag(code = {(byte)0xB1, 0x01},
            responseClass = KeyResponse.KeyResponseData.class)
public class KeyResponse extends BaseCommand
{

    @DataTag
    public static class KeyResponseData extends BaseData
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
