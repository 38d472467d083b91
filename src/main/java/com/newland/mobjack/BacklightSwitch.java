/*
 * Builds command 0xA1 0x0B, which carries one on/off flag encoded as a single byte by
 * BooleanConverter. Its reply class declares no fields.
 */
package com.newland.mobjack;

@CommandTag(code = {(byte)0xA1, 0x0B},
            responseClass = BacklightSwitch.BacklightSwitchData.class)
public class BacklightSwitch extends BaseCommand
{

    public BacklightSwitch(boolean isEnable)
    {
        this.isEnable = isEnable;
    }

    @FieldTag(description = "灯开关状态",
                    index = 0,
                    maxLength = 1,
                    minLength = 1,
                    codec = BooleanConverter.class)
    public boolean isEnable;

    @DataTag
    public static class BacklightSwitchData extends BaseData
    {

    }
}
