/*
 * Builds command 0xA1 0x01, which carries no fields; its reply declares none either.
 */
package com.newland.mobjack;

@CommandTag(code = {(byte)0xA1, 0x01},
            responseClass = ScreenClear.ScreenClearData.class)
public class ScreenClear extends BaseCommand
{

    @DataTag
    public static class ScreenClearData extends BaseData
    {

    }
}
