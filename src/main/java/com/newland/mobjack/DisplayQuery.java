/*
 * Builds command 0xA1 0x0A, which carries no fields; its reply declares none either.
 */
package com.newland.mobjack;

@CommandTag(code = {(byte)0xA1, 0x0A},
            responseClass = DisplayQuery.DisplayQueryData.class)
public class DisplayQuery extends BaseCommand
{

    @DataTag
    public static class DisplayQueryData extends BaseData
    {

    }
}
